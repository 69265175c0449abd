package com.mivorio.dev730033.app810888;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {


	@Override
	public final void a(f_2 builder) {
        // Glide decodes images as full ARGB_8888 instead of its default lower-memory format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
	}

}
