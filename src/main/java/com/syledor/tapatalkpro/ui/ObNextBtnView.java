package com.syledor.tapatalkpro.ui;

public class ObNextBtnView {
}
