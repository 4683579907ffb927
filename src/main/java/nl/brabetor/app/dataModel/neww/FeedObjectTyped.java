/*
 * Generic form of a feed whose items decode directly into one ItemTypeV2 subclass.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class FeedObjectTyped <T extends ItemTypeV2> {
	@SerializedName("total")
	public int total;

	@SerializedName("discover_alias")
	public String alias;

	@SerializedName("items")
	public List<T> items;

	@SerializedName("_type")
	public String type;

	@SerializedName("title")
	public String title;

	public List<T> getElements(){
		return items;
	}

	public int getTotal(){
		return total;
	}

	public String getTitle() {
		return title;
	}


	/**
	 * Java erases T at runtime, so this builds the full parameterized type for Gson:
	 * getType(TypeFlier.class) gives FeedObjectTyped<TypeFlier>, and items then decode as
	 * TypeFlier.
	 */
	public static <P extends ItemTypeV2> Type getType(Class<P> clazz){
		return TypeToken.getParameterized(FeedObjectTyped.class, clazz).getType();
	}
}
