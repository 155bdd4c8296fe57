/*
 * Checks that a.a().a(name, signature) refuses an empty name, malformed signatures and a signature
 * whose checksum does not match.
 */
package com.tencent.map.security;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class KeyCheckTest
{
	@Test
	public void anEmptyNameIsRefused()
	{
		assertFalse(a.a().a("", "ABCDEFGHJKLMNPQRSTUVWXYZ23456"));
	}

	@Test
	public void aMalformedSignatureIsRefused()
	{
		// The first signature has 28 characters. The second has 29 but ends in 'O', which is not
		// one of the characters in i.a.
		assertFalse(a.a().a("com.melnevik.isaosao", "ABCDEFGHJKLMNPQRSTUVWXYZ2345"));
		assertFalse(a.a().a("com.melnevik.isaosao", "ABCDEFGHJKLMNPQRSTUVWXYZ2345O"));
	}

	@Test
	public void aSignatureWhoseChecksumDoesNotMatchIsRefused()
	{
		assertFalse(a.a().a("com.melnevik.isaosao", "ABCDEFGHJKLMNPQRSTUVWXYZ23456"));
	}
}
