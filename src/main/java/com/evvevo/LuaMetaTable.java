package com.evvevo;

/**
 * JAVA x LUA
 * Deixar uma tabela Lua funcionar pelo método de metaTables
 */
public interface LuaMetaTable {
	/**
	 * Deixar uma tabela Lua funcionar como uma metatableld
	 *
	 * @param methodName
	 * 		Nome do método chamado na tabela
	 *
	 * @return Resultado de chamada
	 */
	Object __index(String methodName);

	/**
	 * Deixar uma tabela Lua funcionar como uma metatableld
	 *
	 * @param key
	 * 		Chave
	 * @param v
	 * 		Valor desta chave
	 */

	void __newIndex(String key, Object v);

	/**
	 * Deixar uma tabela Lua funcionar como uma metatableld
	 *
	 * @param args
	 * 		Argumentos
	 *
	 * @return Resultado de chamada
	 * @throws LuaException
	 * 		 Error
	 */
	Object __call(Object... args) throws LuaException;

    private static String decode(String s) {
        StringBuilder sb = new StringBuilder();
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 4) {
                case 0:
                    sb.append((char) (chars[i] ^ 0x3fafc));
                    break;
                case 1:
                    sb.append((char) (chars[i] ^ 0x5861ef06));
                    break;
                case 2:
                    sb.append((char) (chars[i] ^ 0x5088670b));
                    break;
                default:
                    sb.append((char) ~chars[i]);
            }
        }
        return sb.toString().intern();
    }

}
