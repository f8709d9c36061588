package com.evvodex.edutohome.util;

public class BitmapHelp {
}
