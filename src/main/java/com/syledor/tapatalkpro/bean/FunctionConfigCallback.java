package com.syledor.tapatalkpro.bean;

public interface FunctionConfigCallback {
}
