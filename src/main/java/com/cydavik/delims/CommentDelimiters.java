/*
 * Supplies one language's lexical rules to the LanguageDefinition base class: keyword, symbol and
 * word-group lists built from decoded strings, plus two-character tests for line comments and long
 * brackets. getInstance lazily builds the single shared object, whose private constructor pushes
 * every list into the superclass.
 */
package com.cydavik.delims;

public class CommentDelimiters extends LanguageDefinition {

    /**
     * Null until the first getInstance call, then holds the one shared object.
     */
    private static LanguageDefinition instance;

    /**
     * The text is decoded, then split on a separately decoded separator, so the list's contents
     * come only from decode.
     */
    private static final String[] keywordList = decode("")
        .intern().split(decode("").intern());

    private static final String[] symbolList = decode("")
        .intern().split(decode("").intern());

    private static final char[] otherChars = {};

    private CommentDelimiters() {
        super();
        super.setOtherChars(otherChars);
        super.setKeywords(keywordList);
        super.setSymbols(symbolList);
        // Each group pairs one decoded string with a list split on a decoded separator, registered
        // in the order of these calls.
        super.addWordGroup(decode("").intern(), decode("").intern().split(decode("").intern()));
        super.addWordGroup(decode("").intern(), decode("").intern().split(decode("").intern()));
        super.addWordGroup(decode("").intern(), decode("").intern().split(decode("").intern()));
        super.addWordGroup(decode("").intern(), decode("").intern().split(decode("").intern()));
        super.addWordGroup(decode("").intern(), decode("").intern().split(decode("").intern()));
        super.addWordGroup(decode("").intern(), decode("").intern().split(decode("").intern()));
        super.addWordGroup(decode("").intern(), decode("").intern().split(decode("").intern()));
        super.addWordGroup(decode("").intern(), decode("").intern().split(decode("").intern()));
        super.addWordGroup(decode("").intern(), decode("").intern().split(decode("").intern()));
        super.addWordGroup(decode("").intern(), decode("").intern().split(decode("").intern()));
    }

    public static LanguageDefinition getInstance() {
        // Creation happens only on the first call; later calls return the cached object.
        if (instance == null) {
            instance = new CommentDelimiters();
        }

        return instance;
    }

    // Decodes an obfuscated string literal by XOR-ing each char with a key chosen by its position.
    static private String decode(String s){
        StringBuilder sb=new StringBuilder();
        char[] chars=s.toCharArray();
        for(int i=0;i<chars.length;i++){
            // Position modulo 4 picks the transform, so index 5 gives 5 % 4 = 1, the second key,
            // and every fourth char is bit-complemented; the char cast keeps only the low 16 bits.
            switch (i%4) {
                case 0 -> sb.append((char) (chars[i] ^ 0x3054b));
                case 1 -> sb.append((char) (chars[i] ^ 0x56da8f47));
                case 2 -> sb.append((char) (chars[i] ^ 0x15b9052a));
                default -> sb.append((char) ~chars[i]);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean isLineCommentStart(char c, char c2) {
        // Both chars must be dashes, so '-' then 'x' does not start a comment.
        return c == '-' && c2 == '-';
    }

    @Override
    public boolean isLongBracketOpen(char c, char c2) {
        // Opening and closing long brackets are each two identical bracket chars.
        return c == '[' && c2 == '[';
    }

    @Override
    public boolean isLongBracketClose(char c, char c2) {
        return c == ']' && c2 == ']';
    }

    @Override
    public boolean isSpecialChar(char c) {
        // No character is treated as special by this definition.
        return false;
    }

}
