package BrameVia;

/**
 * RC4, the encoding of the DAEnetIP3 text protocol when a password is set: the key schedule runs
 * on the password, and each call XORs the data with the keystream that follows the previous call's.
 */
public class RC4
{
	private int[] s = new int[256];
	private int i, j;

	public RC4(String key)
	{
		rcf(key.getBytes());
	}

	/** Sets the key afresh and restarts the keystream. */
	public void rcf(byte[] key)
	{
		for(int k = 0; k < 256; k++)
			s[k] = k;
		for(int k = 0, m = 0; k < 256; k++)
		{
			m = (m + s[k] + (key[k % key.length] & 0xFF)) & 0xFF;
			int t = s[k]; s[k] = s[m]; s[m] = t;
		}
		i = 0;
		j = 0;
	}

	public byte[] rc4(byte[] data)
	{
		byte[] out = new byte[data.length];
		for(int k = 0; k < data.length; k++)
		{
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			out[k] = (byte)(data[k] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}

	/** Decodes bytes held one per int and returns them as characters 0 to 255. */
	public String decryptAndConvertToString(int[] data)
	{
		byte[] in = new byte[data.length];
		for(int k = 0; k < data.length; k++)
			in[k] = (byte)data[k];
		byte[] out = rc4(in);
		char[] c = new char[out.length];
		for(int k = 0; k < out.length; k++)
			c[k] = (char)(out[k] & 0xFF);
		return new String(c);
	}
}
