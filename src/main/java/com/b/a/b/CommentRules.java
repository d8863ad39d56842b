/*
 * Supplies one shared language definition for the delimiter scanner. It fills in keywords,
 * symbols, ten word groups and an empty set of extra characters, building each text through
 * decode. It also sets the character tests so that two hyphens start a line comment and doubled
 * square brackets open and close long brackets.
 */
package com.b.a.b;

import com.cydavik.delims.LanguageDefinition;

public class CommentRules extends LanguageDefinition {
	
	private static LanguageDefinition instance;
	private static final String[] keywordList;
	private static final String[] symbolList;
	private static final char[] emptyChars;
	
	static {
		// Each list is one decoded string split on a second decoded string, which split treats as
		// a regular expression.
		keywordList = decode("").intern().split(decode("").intern());
		symbolList = decode("").intern().split(decode("").intern());
		emptyChars = new char[] {};
	}
	
	private CommentRules() {
		super.setOtherChars(emptyChars);
		super.setKeywords(keywordList);
		super.setSymbols(symbolList);
		// Each call registers a group from one decoded string plus a list split the same way as
		// the keywords.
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
		if (instance == null) {
			// Built only on the first call; later calls return this same object.
			instance = new CommentRules();
		}
		return instance;
	}
	
	/**
	 * XORs each char with a key chosen by index mod 4 and bitwise-complements the char at every
	 * fourth position; the char cast keeps only the low 16 bits, so index 6 uses the third key.
	 */
	private static String decode(String str) {
		StringBuilder sb = new StringBuilder();
		char c[] = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			switch ((i % 4)) {
				case 0:
					sb.append((char) (c[i] ^ 0x1a6a1));
					break;
				case 1:
					sb.append((char) (c[i] ^ 0x565c1272));
					break;
				case 2:
					sb.append((char) (c[i] ^ 0xeebe2a47));
					break;
				default:
					sb.append((char) ~c[i]);
			}
		}
		return sb.toString();
	}

	@Override
	public boolean isSpecialChar(char c) {
		// No character is treated as special.
		return false;
	}

	@Override
	public boolean isLineCommentStart(char c, char d) {
		// Both chars must be hyphens, so a lone '-' followed by anything else does not start a
		// comment.
		return c == '-' && d == '-';
	}

	@Override
	public boolean isLongBracketOpen(char c, char d) {
		return c == '[' && d == '[';
	}

	@Override
	public boolean isLongBracketClose(char c, char d) {
		return c == ']' && d == ']';
	}

}
