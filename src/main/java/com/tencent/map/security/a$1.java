/*
 * Checks whether a signature string fits a name. A hash made from the name's length and
 * per-character codes gives seven indexes into i.a, which must equal signature characters 4, 7,
 * 12, 14, 19, 21 and 26. A table-driven checksum over the name must then equal characters 0 and 1.
 * Each check runs only if the one before it passed, and all nine must match for true.
 */
package com.tencent.map.security;

class a$1
{
  public boolean a(String name, String signature)
  {
    boolean matched = false;
    int length = name.length();
    int index = 0;
    int charSum = 0;
    while (index < length)
    {
      int code = i.a(name.charAt(index));
      charSum += code;
      index++;
    }
    // lengthSum equals length times 129. For example, a length of 5 gives 640 + 5 = 645, which is
    // then XORed with the sum of the character codes.
    int shiftedLength = length << 7;
    int lengthSum = shiftedLength + length;
    int hash = lengthSum ^ charSum;
    int product4 = hash * 9 + 10;
    int quotient4 = product4 / 3 + 36;
    // Masking with 0x1f keeps every index in 0..31, even when the hash is negative. For example, a
    // hash of 0 gives 10 / 3 + 36 = 39, and 39 & 31 = 7.
    int index4 = quotient4 & 0x1f;
    boolean match4 = signature.charAt(4) == i.a.charAt(index4);
    if (match4)
    {
      int product7 = hash * 5 + 11;
      int quotient7 = product7 / 5;
      int index7 = quotient7 & 0x1f;
      boolean match7 = signature.charAt(7) == i.a.charAt(index7);
      if (match7)
      {
        int sum12 = hash + 10;
        int quotient12 = sum12 / 3;
        int shifted12 = quotient12 << 3;
        // The shift by 3 clears the low three bits, so this index can only be 0, 8, 16 or 24. For
        // example, a quotient of 5 gives 40 & 31 = 8.
        int index12 = shifted12 & 0x1f;
        boolean match12 = signature.charAt(12) == i.a.charAt(index12);
        if (match12)
        {
          int product14 = hash * 3 + 19;
          int quotient14 = product14 / 9;
          int index14 = quotient14 & 0x1f;
          boolean match14 = signature.charAt(14) == i.a.charAt(index14);
          if (match14)
          {
            int product19 = hash * 3 + 39;
            int quotient19 = product19 / 8;
            int index19 = quotient19 & 0x1f;
            boolean match19 = signature.charAt(19) == i.a.charAt(index19);
            if (match19)
            {
              int sum21 = hash / 23 + 67;
              int quotient21 = sum21 / 7;
              int index21 = quotient21 & 0x1f;
              boolean match21 = signature.charAt(21) == i.a.charAt(index21);
              if (match21)
              {
                int hashPlus23 = hash + 23;
                int sum26 = hashPlus23 / 6 + 3;
                int product26 = sum26 * 7;
                int index26 = product26 & 0x1f;
                boolean match26 = signature.charAt(26) == i.a.charAt(index26);
                if (match26)
                {
                  // checksum over the name, compared with characters 0 and 1
                  int charIndex = 0;
                  int crc = 0;
                  while (charIndex < name.length())
                  {
                    int nextIndex = charIndex + 1;
                    char c = name.charAt(charIndex);
                    int charCode = i.a(c);
                    int mixed = crc ^ charCode;
                    int tableIndex = mixed & 0xFF;
                    int entry = i.b[tableIndex];
                    // The high part is masked to one byte before the XOR, so each step mixes the
                    // table entry only with bits 8 to 15 of the previous value.
                    int high = crc >> 8;
                    int highByte = high & 0xFF;
                    int next = entry ^ highByte;
                    charIndex = nextIndex;
                    crc = next;
                  }
                  int first = signature.charAt(0);
                  // Bits 0 to 4 and bits 5 to 9 of the checksum pick the two expected characters.
                  // For example, 677 gives 677 & 31 = 5 and (677 >> 5) & 31 = 21.
                  int expectedFirst = i.a.charAt(crc & 0x1f);
                  if (first == expectedFirst)
                  {
                    int second = signature.charAt(1);
                    int expectedSecond = i.a.charAt(crc >> 5 & 0x1f);
                    if (second == expectedSecond)
                      matched = true;
                  }
                }
              }
            }
          }
        }
      }
    }
    return matched;
  }
}
