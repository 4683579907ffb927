/*
 * Holds one city-style entry that Gson decodes from JSON, binding each field to the key named in
 * its @SerializedName, with plain getters and setters to read or replace values afterwards. It
 * implements Serializable, so Java serialization writes it whole, and the BannerTn and Gps objects
 * it holds along with it.
 */
package nl.brabetor.app.dataModel.modelCityes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import javax.annotation.Nullable;

public class ItemsItem implements Serializable{
	/**
	 * Only province is marked nullable: Gson leaves it null when the key is missing, and its
	 * getter and setter carry the same annotation.
	 */
	@Nullable
	@SerializedName("province")
	private String province;

	@SerializedName("country_code")
	private String countryCode;

	@SerializedName("banner_tn")
	private BannerTn bannerTn;

	@SerializedName("name")
	private String name;

	/**
	 * Primitive fields such as id, popular and spotlight fall back to 0 or false when their key is
	 * absent, so a missing value looks the same as a real zero or false.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("gps")
	private Gps gps;

	@SerializedName("popular")
	private boolean popular;

	@SerializedName("type")
	private String type;

	@SerializedName("slug")
	private String slug;

	@SerializedName("spotlight")
	private boolean spotlight;

	public void setCountryCode(String countryCode){
		this.countryCode = countryCode;
	}

	public String getCountryCode(){
		return countryCode;
	}

	public void setBannerTn(BannerTn bannerTn){
		this.bannerTn = bannerTn;
	}

	public BannerTn getBannerTn(){
		return bannerTn;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setGps(Gps gps){
		this.gps = gps;
	}

	public Gps getGps(){
		return gps;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setPopular(boolean popular){
		this.popular = popular;
	}

	public boolean isPopular(){
		return popular;
	}

	public void setSlug(String slug){
		this.slug = slug;
	}

	public String getSlug(){
		return slug;
	}

	public void setSpotlight(boolean spotlight){
		this.spotlight = spotlight;
	}

	public boolean isSpotlight(){
		return spotlight;
	}

	@Nullable
	public String getProvince() {
		return province;
	}

	public void setProvince(@Nullable String province) {
		this.province = province;
	}
}
