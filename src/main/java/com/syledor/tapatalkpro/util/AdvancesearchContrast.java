package com.syledor.tapatalkpro.util;

public class AdvancesearchContrast {
}
