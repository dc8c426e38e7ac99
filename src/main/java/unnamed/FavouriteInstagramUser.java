package unnamed;

public class FavouriteInstagramUser extends com.yahoo.squidb.data.j
{
  protected static final com.yahoo.squidb.data.k DEFAULT_VALUES;

  public static final Field<?>[] COLUMNS = new Field[6];

  public static final Table TABLE_INFO = new Table(FavouriteInstagramUser.class, COLUMNS, "favourite_instagram_users", null);
  public static final Schema SCHEMA = new Schema(FavouriteInstagramUser.class, TABLE_INFO.d());

  public static final Field.LongField idColumn = new Field.LongField(SCHEMA, "_id", "PRIMARY KEY AUTOINCREMENT");
  public static final Field.LongField pkColumn;
  public static final Field.StringField usernameColumn;
  public static final Field.StringField fullNameColumn;
  public static final Field.StringField profilePicUrlColumn;
  public static final Field.BooleanField pinnedColumn;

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

  public FavouriteInstagramUser copy()
  {
    return (FavouriteInstagramUser)super.f();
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

  public FavouriteInstagramUser setPk(Long paramLong)
  {
    b(pkColumn, paramLong);
    return this;
  }

  public String getUsername()
  {
    return a(usernameColumn);
  }

  public FavouriteInstagramUser setUsername(String paramString)
  {
    b(usernameColumn, paramString);
    return this;
  }

  public String getFullName()
  {
    return a(fullNameColumn);
  }

  public FavouriteInstagramUser setFullName(String paramString)
  {
    b(fullNameColumn, paramString);
    return this;
  }

  public String getProfilePicUrl()
  {
    return a(profilePicUrlColumn);
  }

  public FavouriteInstagramUser setProfilePicUrl(String paramString)
  {
    b(profilePicUrlColumn, paramString);
    return this;
  }

  public Boolean getPinned()
  {
    return a(pinnedColumn);
  }

  public FavouriteInstagramUser setPinned(Boolean paramBoolean)
  {
    b(pinnedColumn, paramBoolean);
    return this;
  }

  public FavouriteInstagramUser setId(long paramLong)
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
    pinnedColumn = new Field.BooleanField(SCHEMA, "pinned", "DEFAULT 0");

    COLUMNS[0] = idColumn;
    COLUMNS[1] = pkColumn;
    COLUMNS[2] = usernameColumn;
    COLUMNS[3] = fullNameColumn;
    COLUMNS[4] = profilePicUrlColumn;
    COLUMNS[5] = pinnedColumn;

    DEFAULT_VALUES = new FavouriteInstagramUser().d();

    DEFAULT_VALUES.a(usernameColumn.d(), "");
    DEFAULT_VALUES.a(fullNameColumn.d(), "");
    DEFAULT_VALUES.a(profilePicUrlColumn.d(), "");
    DEFAULT_VALUES.a(pinnedColumn.d(), Boolean.valueOf(false));
  }
}
