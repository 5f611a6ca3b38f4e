/*
 * Holds one recipe row. The string constants name the table and its columns, and the fields mirror
 * those columns one for one through plain getters and setters. favourite and randomstatus are int
 * flags that default to FAVOURITE_INACTIVE (0) and take FAVOURITE_ACTIVE (1) when set. The
 * no-argument constructor leaves every other field at its Java default so setters can fill it
 * piece by piece.
 */
package nt.hindi.recipes.miscellaneous;

public class Detail {

	// These variables are the same as the column names in the database.
	public static final String TABLE_NAME = "hindi_recipes";
	public static final String ID = "id";
	public static final String CATEGORY = "category";
	public static final String NAME = "name";
	public static final String INGRIDIENT = "ingridient";
	public static final String METHOD = "method";
	public static final String FAVOURITE = "favourite";
	/**
	 * Column and field names differ here: the random-status field maps to the column "status", and
	 * the index field to "recipeindex".
	 */
	public static final String RANDOMSTATUS = "status";
	public static final String DETAILINDEX = "recipeindex";

	/**
	 * These are not final, so assigning them anywhere changes the default that every later Detail
	 * receives and the value every comparison sees.
	 */
	public static int FAVOURITE_ACTIVE = 1;
	public static int FAVOURITE_INACTIVE = 0;

	private int id;
	private String category;
	private String name;
	private String ingridient;
	private String method;
	private int favourite = FAVOURITE_INACTIVE;
	private int randomstatus = FAVOURITE_INACTIVE;
	private int detailindex;

	public Detail() {

	}

	/**
	 * Arguments follow the column order above and are stored without any checks.
	 */
	public Detail(int id, String category, String name, String ingridient,
			String method, int favourite, int randomstatus, int detailindex) {
		this.id = id;
		this.category = category;
		this.name = name;
		this.ingridient = ingridient;
		this.method = method;
		this.favourite = favourite;
		this.randomstatus = randomstatus;
		this.detailindex = detailindex;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIngridient() {
		return ingridient;
	}

	public void setIngridient(String ingridient) {
		this.ingridient = ingridient;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public int getFavourite() {
		return favourite;
	}

	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}

	public int getRandomStatus() {
		return randomstatus;
	}

	public void setRandomStatus(int randomstatus) {
		this.randomstatus = randomstatus;
	}

	public int getDetailIndex() {
		return detailindex;
	}

	public void setDetailIndex(int detailindex) {
		this.detailindex = detailindex;
	}

}
