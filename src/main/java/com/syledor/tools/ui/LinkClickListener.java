package com.syledor.tools.ui;

public interface LinkClickListener {
}
