/*
 * Runs a blocking GET whose URL is the store's base URL followed by a path, with a Bearer token
 * header, and yields the HTTP status code paired with the body text. invoke builds a fresh job for
 * the continuation it receives and runs invokeSuspend at once. create builds the same kind of job
 * when the coroutine is started.
 */
package app.webrtc;

/** Requête GET authentifiée ; renvoie le code HTTP et le corps de la réponse. */
public final class AuthorizedRequestJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ApiClient client;
    public final String path;
    public final String token;

    public AuthorizedRequestJob(ApiClient client, String path, String token, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.path = path;
        this.token = token;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new AuthorizedRequestJob(this.client, this.path, this.token, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed incoming result is rethrown before any request is made.
        kotlin.ResultKt.throwOnFailure(result);
        ApiClient apiClient = this.client;
        okhttp3.OkHttpClient httpClient = apiClient.getHttpClient();
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(apiClient.getStore().baseUrl());
        urlBuilder.append(this.path);
        requestBuilder.url(urlBuilder.toString());
        StringBuilder authorization = new StringBuilder("Bearer ");
        authorization.append(this.token);
        requestBuilder.header("Authorization", authorization.toString());
        okhttp3.Request request = requestBuilder.build();
        // The response is obtained before the try, so a failure here leaves no response to pass to
        // closeFinally.
        okhttp3.Response response = new okhttp3.internal.connection.RealCall(httpClient, request, false).execute();
        kotlin.Pair codeAndBody;
        try {
            int code = response.code();
            okhttp3.ResponseBody body = response.body();
            String bodyString;
            // A missing body or a null read both become the empty string, so the pair's second
            // value is never null.
            if (body != null) {
                bodyString = kotlin.io.TextStreamsKt.readText(body.charStream());
            } else {
                bodyString = null;
            }
            String bodyText = bodyString;
            if (bodyString == null) {
                bodyText = "";
            }
            // The code is boxed into the Pair, giving for example (404, "") for an empty not-found
            // reply.
            codeAndBody = new kotlin.Pair(code, bodyText);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                kotlin.io.CloseableKt.closeFinally(response, e);
            }
        }
        // On success the response is closed only after the body has been fully read into the pair.
        kotlin.io.CloseableKt.closeFinally(response, null);
        return codeAndBody;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) continuationArg;
        AuthorizedRequestJob job = new AuthorizedRequestJob(this.client, this.path, this.token, continuation);
        return job.invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
