package com.syledor.tapatalkpro.view;

public interface InputActionListener {
}
