package com.syledor.tapatalkpro.settings;

public class SettingsActivity {
}
