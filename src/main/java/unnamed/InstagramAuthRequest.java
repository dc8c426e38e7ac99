/*
 * Gson request body with the keys v, instagram_username and instagram_pk. v is always "2", since
 * nothing reassigns it, and the pk travels as a string.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class InstagramAuthRequest
{
  @SerializedName(value = "v")
  private String version = "2";
  @SerializedName(value = "instagram_username")
  private String instagramUsername;
  @SerializedName(value = "instagram_pk")
  private String instagramPk;

  public InstagramAuthRequest(String instagramUsername, String instagramPk)
  {
    this.instagramUsername = instagramUsername;
    this.instagramPk = instagramPk;
  }
}
