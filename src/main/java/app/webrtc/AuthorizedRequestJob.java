package app.webrtc;

/** Requête GET authentifiée ; renvoie le code HTTP et le corps de la réponse. */
public final class AuthorizedRequestJob extends U2.i_2 implements b3.e_2 {
    public final ApiClient client;
    public final String path;
    public final String token;

    public AuthorizedRequestJob(ApiClient client, String path, String token, S2.d_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.path = path;
        this.token = token;
    }

    @Override
    public final S2.d_2 f(S2.d_2 completion, Object value) {
        return new AuthorizedRequestJob(this.client, this.path, this.token, completion);
    }

    @Override
    public final Object h(Object result) {
        T2.a_2 suspended = T2.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(result);
        ApiClient apiClient = this.client;
        u3.q_2 httpClient = apiClient.httpClient;
        A0.s_2 requestBuilder = new A0.s_2();
        StringBuilder urlBuilder = new StringBuilder();
        // The path is appended straight after baseUrl with no separator, so one of the two must
        // supply the slash.
        urlBuilder.append(apiClient.store.baseUrl());
        urlBuilder.append(this.path);
        requestBuilder.m(urlBuilder.toString());
        // The token is sent exactly as given. A null token is sent as the text null.
        StringBuilder authorization = new StringBuilder("Bearer ");
        authorization.append(this.token);
        requestBuilder.j("Authorization", authorization.toString());
        f2.p_2 request = requestBuilder.e();
        httpClient.getClass();
        // The response is obtained before the try, so a failure here leaves no response to pass to
        // I1.a_2.o.
        u3.t_2 response = new y3.i_2(httpClient, request, false).e();
        O2.g_2 codeAndBody;
        try {
            int code = response.h;
            Integer codeValue = new Integer(code);
            u3.u_2 body = response.k;
            String bodyString;
            if (body != null) {
                bodyString = body.d();
            } else {
                bodyString = null;
            }
            String bodyText = bodyString;
            // A missing body and a null body string both become an empty string, so the pair never
            // holds a null body.
            if (bodyString == null) {
                bodyText = "";
            }
            codeAndBody = new O2.g_2(codeValue, bodyText);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                I1.a_2.o(response, e);
            }
        }
        // On success the same call gets null, after both code and body have been read.
        I1.a_2.o(response, null);
        return codeAndBody;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        k3.w_2 scope = (k3.w_2) scopeArg;
        S2.d_2 continuation = (S2.d_2) continuationArg;
        AuthorizedRequestJob job = new AuthorizedRequestJob(this.client, this.path, this.token, continuation);
        return job.h(O2.m_2.a);
    }
}
