package unnamed;

import okhttp3.Response;

public interface ResponseParser2<T> {

    T parse(Response response) throws Exception;
}
