package unnamed;

public class InstagramAccount extends com.yahoo.squidb.data.j
{
  protected static final com.yahoo.squidb.data.k DEFAULT_VALUES;

  public static final Field<?>[] COLUMNS = new Field[6];

  public static final Table TABLE_INFO = new Table(InstagramAccount.class, COLUMNS, "instagram_accounts", null);
  public static final Schema SCHEMA = new Schema(InstagramAccount.class, TABLE_INFO.d());

  public static final Field.LongField idColumn = new Field.LongField(SCHEMA, "_id", "PRIMARY KEY AUTOINCREMENT");
  public static final Field.LongField pkColumn;
  public static final Field.StringField usernameColumn;
  public static final Field.StringField fullNameColumn;
  public static final Field.StringField profilePicUrlColumn;
  public static final Field.StringField instagramSessionColumn;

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

  public InstagramAccount copy()
  {
    return (InstagramAccount)super.f();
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

  public InstagramAccount setPk(Long paramLong)
  {
    b(pkColumn, paramLong);
    return this;
  }

  public String getUsername()
  {
    return a(usernameColumn);
  }

  public InstagramAccount setUsername(String paramString)
  {
    b(usernameColumn, paramString);
    return this;
  }

  public String getFullName()
  {
    return a(fullNameColumn);
  }

  public InstagramAccount setFullName(String paramString)
  {
    b(fullNameColumn, paramString);
    return this;
  }

  public String getProfilePicUrl()
  {
    return a(profilePicUrlColumn);
  }

  public InstagramAccount setProfilePicUrl(String paramString)
  {
    b(profilePicUrlColumn, paramString);
    return this;
  }

  public String getInstagramSession()
  {
    return a(instagramSessionColumn);
  }

  public InstagramAccount setInstagramSession(String paramString)
  {
    b(instagramSessionColumn, paramString);
    return this;
  }

  public InstagramAccount setId(long paramLong)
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
    instagramSessionColumn = new Field.StringField(SCHEMA, "instagram_session", "DEFAULT ''");

    COLUMNS[0] = idColumn;
    COLUMNS[1] = pkColumn;
    COLUMNS[2] = usernameColumn;
    COLUMNS[3] = fullNameColumn;
    COLUMNS[4] = profilePicUrlColumn;
    COLUMNS[5] = instagramSessionColumn;

    DEFAULT_VALUES = new InstagramAccount().d();

    DEFAULT_VALUES.a(usernameColumn.d(), "");
    DEFAULT_VALUES.a(fullNameColumn.d(), "");
    DEFAULT_VALUES.a(profilePicUrlColumn.d(), "");
    DEFAULT_VALUES.a(instagramSessionColumn.d(), "");
  }
}
