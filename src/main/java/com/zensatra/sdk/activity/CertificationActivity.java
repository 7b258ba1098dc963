/*
 * Adds nothing to the base setup: it sets no layout, listeners or service.
 */
package com.zensatra.sdk.activity;

import android.os.Bundle;

public class CertificationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
