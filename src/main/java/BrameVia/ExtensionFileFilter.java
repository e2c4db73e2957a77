/*
 * Offers every directory and any file whose text after the last dot equals one of the given
 * extensions, ignoring case, and describes itself as the description with the extensions in
 * brackets.
 */
package BrameVia;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Offers directories and the files whose extension, in any case, is one of the given ones.
 */
public class ExtensionFileFilter extends FileFilter
{
	private String description;
	private String[] extensions;

	public ExtensionFileFilter(String description, String[] extensions)
	{
		this.description = description;
		this.extensions = extensions;
	}

	public boolean accept(File f)
	{
		if(f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		if(dot < 0)
			return false;
		// A name ending in a dot gives an empty extension, which matches only an empty entry.
		String ext = name.substring(dot+1);
		for(String e : extensions)
		{
			if(e.equalsIgnoreCase(ext))
				return true;
		}
		return false;
	}

	public String getDescription()
	{
		StringBuilder sb = new StringBuilder(description).append(" (");
		for(int i = 0; i < extensions.length; i++)
			sb.append(i == 0 ? "*." : ", *.").append(extensions[i]);
		// For "Binary files" with bin and tpc this gives "Binary files (*.bin, *.tpc)".
		return sb.append(")").toString();
	}
}
