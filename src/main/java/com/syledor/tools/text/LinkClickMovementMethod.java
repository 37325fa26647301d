package com.syledor.tools.text;

public class LinkClickMovementMethod {
}
