package com.evvevo;

/**
 * Error raised by a Lua call made through {@link LuaMetaTable}.
 */
public class LuaException extends Exception {

	/**
	 * This is a checked exception, so every caller has to catch it or declare it.
	 */
	public LuaException(String message) {
		super(message);
	}
}
