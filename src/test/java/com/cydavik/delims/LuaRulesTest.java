/*
 * Runs one set of assertions over both rule-set singletons through the LanguageDefinition API, so
 * the two must answer alike. In both, -- starts a line comment, [[ opens a long bracket and ]]
 * closes one, while reversed or mixed pairs do not, and '-' is not a special character.
 */
package com.cydavik.delims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.b.a.b.CommentRules;

import org.junit.Test;

public class LuaRulesTest {

    @Test
    public void bothRuleSetsAnswerLuaCommentsAndKeepTheirWords() {
        for (LanguageDefinition rules : new LanguageDefinition[] {
                CommentRules.getInstance(), CommentDelimiters.getInstance() }) {
            assertTrue(rules.isLineCommentStart('-', '-'));
            assertFalse(rules.isLineCommentStart('-', '['));
            assertTrue(rules.isLongBracketOpen('[', '['));
            assertFalse(rules.isLongBracketOpen('[', ']'));
            assertTrue(rules.isLongBracketClose(']', ']'));
            assertFalse(rules.isLongBracketClose(']', '['));
            assertFalse(rules.isSpecialChar('-'));
            // the word lists are hidden strings; each splits to one empty word
            assertTrue(rules.isKeyword(""));
            assertTrue(rules.isSymbol(""));
            // A real Lua keyword is not in the list.
            assertFalse(rules.isKeyword("local"));
            assertArrayEquals(new String[] { "" }, rules.getWordGroup(""));
        }
    }
}
