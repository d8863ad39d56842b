package com.telratro.wltc;

import org.junit.Test;

public class HanTest {

    @Test
    public void unknownClassIsPassedOverQuietly() {
        // Neither call may throw for an unknown class name or a null argument.
        han.反射(null, "no.such.Target", "run");
        han.diaoyon(null);
    }

    @Test(expected = NoClassDefFoundError.class)
    public void knownClassGoesOnToTheHiddenParameterTypes() {
        // the class is found; its parameter type names are hidden strings, empty here
        han.反射(null, "java.lang.Object", "run");
    }
}
