package com.syledor.tapatalkpro.ui;

public class ScaleImageView {
}
