/*
 * Declares an activity extending BaseActivity that adds no members of its own.
 */
package com.pelterel.callguard.ui.block;

import com.pelterel.callguard.ui.BaseActivity;

public class ExceptionListAddFromBlockedListActivity extends BaseActivity {
}
