package com.syledor.tapatalkpro.view;

public class ShortContentView {
}
