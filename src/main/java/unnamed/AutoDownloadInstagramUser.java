package unnamed;

public class AutoDownloadInstagramUser extends com.yahoo.squidb.data.j
{
  protected static final com.yahoo.squidb.data.k DEFAULT_VALUES;

  public static final Field<?>[] COLUMNS = new Field[7];

  public static final Table TABLE_INFO = new Table(AutoDownloadInstagramUser.class, COLUMNS, "auto_download_instagram_users", null);
  public static final Schema SCHEMA = new Schema(AutoDownloadInstagramUser.class, TABLE_INFO.d());

  public static final Field.LongField idColumn = new Field.LongField(SCHEMA, "_id", "PRIMARY KEY AUTOINCREMENT");
  public static final Field.LongField pkColumn;
  public static final Field.StringField usernameColumn;
  public static final Field.StringField fullNameColumn;
  public static final Field.StringField profilePicUrlColumn;
  public static final Field.BooleanField autoDownloadLiveStreamsColumn;
  public static final Field.BooleanField autoDownloadPostsColumn;

  @Override
  public com.yahoo.squidb.data.j a(long id)
  {
    return setId(id);
  }

  @Override
  public Object clone()
  {
    return copy();
  }

  @Override
  public com.yahoo.squidb.data.a f()
  {
    return copy();
  }

  @Override
  public Field.LongField k()
  {
    return idColumn;
  }

  @Override
  public com.yahoo.squidb.data.k a()
  {
    return DEFAULT_VALUES;
  }

  public AutoDownloadInstagramUser copy()
  {
    return (AutoDownloadInstagramUser)super.f();
  }

  @Override
  public long i()
  {
    return super.h();
  }

  public Long getPk()
  {
    return a(pkColumn);
  }

  public AutoDownloadInstagramUser setPk(Long paramLong)
  {
    b(pkColumn, paramLong);
    return this;
  }

  public String getUsername()
  {
    return a(usernameColumn);
  }

  public AutoDownloadInstagramUser setUsername(String paramString)
  {
    b(usernameColumn, paramString);
    return this;
  }

  public String getFullName()
  {
    return a(fullNameColumn);
  }

  public AutoDownloadInstagramUser setFullName(String paramString)
  {
    b(fullNameColumn, paramString);
    return this;
  }

  public String getProfilePicUrl()
  {
    return a(profilePicUrlColumn);
  }

  public AutoDownloadInstagramUser setProfilePicUrl(String paramString)
  {
    b(profilePicUrlColumn, paramString);
    return this;
  }

  public Boolean getAutoDownloadLiveStreams()
  {
    return a(autoDownloadLiveStreamsColumn);
  }

  public AutoDownloadInstagramUser setAutoDownloadLiveStreams(Boolean paramBoolean)
  {
    b(autoDownloadLiveStreamsColumn, paramBoolean);
    return this;
  }

  public Boolean getAutoDownloadPosts()
  {
    return a(autoDownloadPostsColumn);
  }

  public AutoDownloadInstagramUser setAutoDownloadPosts(Boolean paramBoolean)
  {
    b(autoDownloadPostsColumn, paramBoolean);
    return this;
  }

  public AutoDownloadInstagramUser setId(long paramLong)
  {
    super.a(paramLong);
    return this;
  }

  static
  {
    TABLE_INFO.a(idColumn);

    pkColumn = new Field.LongField(SCHEMA, "pk", "NOT NULL");
    usernameColumn = new Field.StringField(SCHEMA, "username", "DEFAULT ''");
    fullNameColumn = new Field.StringField(SCHEMA, "full_name", "DEFAULT ''");
    profilePicUrlColumn = new Field.StringField(SCHEMA, "profile_pic_url", "DEFAULT ''");
    autoDownloadLiveStreamsColumn = new Field.BooleanField(SCHEMA, "auto_download_live_streams", "DEFAULT 0");
    autoDownloadPostsColumn = new Field.BooleanField(SCHEMA, "auto_download_posts", "DEFAULT 0");

    COLUMNS[0] = idColumn;
    COLUMNS[1] = pkColumn;
    COLUMNS[2] = usernameColumn;
    COLUMNS[3] = fullNameColumn;
    COLUMNS[4] = profilePicUrlColumn;
    COLUMNS[5] = autoDownloadLiveStreamsColumn;
    COLUMNS[6] = autoDownloadPostsColumn;

    DEFAULT_VALUES = new AutoDownloadInstagramUser().d();

    DEFAULT_VALUES.a(usernameColumn.d(), "");
    DEFAULT_VALUES.a(fullNameColumn.d(), "");
    DEFAULT_VALUES.a(profilePicUrlColumn.d(), "");
    DEFAULT_VALUES.a(autoDownloadLiveStreamsColumn.d(), Boolean.valueOf(false));
    DEFAULT_VALUES.a(autoDownloadPostsColumn.d(), Boolean.valueOf(false));
  }
}
