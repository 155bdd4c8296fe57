package com.tencent.map.security;

// Stand-in for the map SDK's internal helper class i (the SDK's own, not in the
// source): only the members that a and a$1 call, written from those callers.
final class i
{
	// the 32 characters a signature is made of
	static final String a = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	// CRC-32 table (polynomial 0xEDB88320)
	static final int[] b = new int[256];

	static
	{
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++)
				c = (c & 1) != 0 ? 0xEDB88320 ^ c >>> 1 : c >>> 1;
			b[n] = c;
		}
	}

	// a character's code
	static int a(char c)
	{
		return c;
	}

	static boolean a(String name)
	{
		return name != null && name.length() > 0;
	}

	static boolean b(String signature)
	{
		if (signature == null || signature.length() < 29)
			return false;
		for (int pos = 0; pos < signature.length(); pos++) {
			if (a.indexOf(signature.charAt(pos)) < 0)
				return false;
		}
		return true;
	}
}
