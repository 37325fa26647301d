package com.syledor.tapatalkpro.activity;

import com.gcspublishing.beerforum.R;

/**
 * The attribute sets that the custom views read, declared in res/values/attrs.xml.
 */
public final class TapaTalkStyleables {
    public static final int[] TapaTalkLoading = R.styleable.TapaTalkLoading;
    public static final int[] TapatalkSnackView = R.styleable.TapatalkSnackView;

    private TapaTalkStyleables() {
    }
}
