package com.zaldavan.eye.nsdjy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * The name embeds this package name, so a package rename has to change it too.
         */
        public static final String nsdjy = "getui.permission.GetuiService.com.css.eye.nsdjy";
    }
}
