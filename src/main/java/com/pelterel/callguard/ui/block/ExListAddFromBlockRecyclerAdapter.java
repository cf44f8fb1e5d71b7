/*
 * Declares an empty class with no fields, methods, or supertype other than Object.
 */
package com.pelterel.callguard.ui.block;

public class ExListAddFromBlockRecyclerAdapter {
}
