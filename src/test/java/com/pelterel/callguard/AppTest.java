package com.pelterel.callguard;

import org.junit.After;

/** A test of the app: it ends once the screens it opened have finished what they started. */
public abstract class AppTest {

    @After
    public void settle() {
        App.settle();
    }
}
