package com.syledor.tools.roundedimageview;

public class RoundedImageView {
}
