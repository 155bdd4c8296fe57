/*
 * Singleton validator that accepts a name and signature only when the two format predicates from i
 * pass, a$1 matches the signature to the name, and signature characters 27 and 28 equal a checksum
 * over the first 27 characters.
 */
package com.tencent.map.security;

public final class a
{
  private static a a_3 = null;

  private a()
  {
  }

  public static synchronized a a()
  {
    if (a_3 == null)
      a_3 = new a();
    return a_3;
  }

  public final boolean a(String name, String signature)
  {
    boolean valid = false;
    if ((i.a(name)) && (i.b(signature))) {
      a$1 matcher = new a$1();
      if (!matcher.a(name, signature)) {
    	  return valid;
      }
      int checksum = 0;
      for (int pos = 0; pos < 27; pos++) {
    	  // Because >> binds tighter than &, this is i.b[...] ^ ((checksum >> 8) & 0xFF), the same
    	  // step as the name loop in a$1.
    	  checksum = i.b[(checksum ^ i.a(signature.charAt(pos))) & 0xFF] ^ checksum >> 8 & 0xFF;
      }

      // characters 27 and 28 carry the checksum of the first 27 characters
      boolean firstMatches = signature.charAt(27) == i.a.charAt(checksum & 0x1f);
      // The && stops charAt(28) from running once character 27 has already failed to match.
      boolean secondMatches = firstMatches && signature.charAt(28) == i.a.charAt(checksum >> 5 & 0x1f);
      if ((firstMatches) && (secondMatches))
    	  valid = true;
    }
    return valid;
  }
   
}
