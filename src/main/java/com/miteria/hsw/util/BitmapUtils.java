package com.miteria.hsw.util;

import android.content.Context;

import com.google.inject.Inject;

/** Injected into the podcast and audio player screens; they call none of its members yet. */
public class BitmapUtils {

    @Inject
    Context context;

    @Inject
    DeviceUtil deviceUtil;
}
