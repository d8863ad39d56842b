/*
 * Holds one language's word lists, special characters and named word groups, and answers
 * membership questions by linear search over them. The two-character tests for comments and long
 * brackets are left to each subclass. Until a setter runs, each list is empty and every lookup
 * answers false; getWordGroup answers null for a name never added.
 */
package com.cydavik.delims;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The words and comment rules of one language, as an editor reads them.
 */
public abstract class LanguageDefinition {

    private char[] otherChars = {};
    private String[] keywords = {};
    private String[] symbols = {};
    private final Map<String, String[]> wordGroups = new HashMap<>();

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array change what
     * isSpecialChar sees.
     */
    public void setOtherChars(char[] otherChars) {
        this.otherChars = otherChars;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setSymbols(String[] symbols) {
        this.symbols = symbols;
    }

    /**
     * A name added twice keeps only the later words.
     */
    public void addWordGroup(String name, String[] words) {
        wordGroups.put(name, words);
    }

    /**
     * Compares with equals, so the spelling and case must match exactly.
     */
    public boolean isKeyword(String word) {
        return Arrays.asList(keywords).contains(word);
    }

    public boolean isSymbol(String word) {
        return Arrays.asList(symbols).contains(word);
    }

    public String[] getWordGroup(String name) {
        return wordGroups.get(name);
    }

    public boolean isSpecialChar(char c) {
        for (char other : otherChars) {
            if (other == c) {
                return true;
            }
        }
        return false;
    }

    public abstract boolean isLineCommentStart(char c, char c2);

    public abstract boolean isLongBracketOpen(char c, char c2);

    public abstract boolean isLongBracketClose(char c, char c2);
}
