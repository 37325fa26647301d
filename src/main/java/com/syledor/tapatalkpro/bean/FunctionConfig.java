package com.syledor.tapatalkpro.bean;

public class FunctionConfig {
}
