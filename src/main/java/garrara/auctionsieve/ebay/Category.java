/*
 * Converts between a list of Category objects and the text of their numbers. categoryListToIdList
 * joins the ids with ", ", and idListToCategoryList splits on any run of commas and whitespace, so
 * parsing the joined text gives back the same ids.
 */
package garrara.auctionsieve.ebay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An eBay category, known by its number.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;

	public Category(int id) {
		this.id = id;
	}

	/**
	 * "123, 456"
	 */
	public static String categoryListToIdList(List categories) {
		StringBuffer idList = new StringBuffer();
		for (int i = 0; i < categories.size(); i++) {
			if (i > 0) idList.append(", ");
			idList.append(((Category) categories.get(i)).id);
		}
		return idList.toString();
	}

	/**
	 * Numbers separated by commas or spaces; a NumberFormatException for anything else.
	 */
	public static ArrayList idListToCategoryList(String idList) {
		ArrayList categories = new ArrayList();
		// Trimming first keeps leading blanks from producing an empty first token. Blank input
		// still splits into one empty token, and the length check below skips it, so the result is
		// an empty list.
		String[] ids = idList.trim().split("[,\\s]+");
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].length() > 0) categories.add(new Category(Integer.parseInt(ids[i])));
		}
		return categories;
	}
}
