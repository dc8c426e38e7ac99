package unnamed;

public class InstagramAuthRequest
{
  @JsonField(value = "v")
  private String version = "2";
  @JsonField(value = "instagram_username")
  private String instagramUsername;
  @JsonField(value = "instagram_pk")
  private String instagramPk;

  public InstagramAuthRequest(String instagramUsername, String instagramPk)
  {
    this.instagramUsername = instagramUsername;
    this.instagramPk = instagramPk;
  }
}
