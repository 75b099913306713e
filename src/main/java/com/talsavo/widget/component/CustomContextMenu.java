/*
 * Declares an activity with no members of its own; its behaviour comes from BaseActivity.
 */
package com.talsavo.widget.component;

import com.talsavo.base.activity.BaseActivity;

public class CustomContextMenu extends BaseActivity
{
}
