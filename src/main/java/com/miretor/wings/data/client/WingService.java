/*
 * Base for HTTP service clients: subclasses share one OkHttpClient and build requests whose URL is
 * the current base URL plus a relative path, with optional query parameters and headers. It also
 * reads a JWT's expiration without checking its signature, and reports login state from whether an
 * account is stored.
 */
package com.miretor.wings.data.client;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.utility.Constants;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureException;

import java.util.Date;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import io.jsonwebtoken.Claims;

import io.jsonwebtoken.impl.DefaultJwtParser;

public abstract class WingService implements Constants
{
    protected static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    protected static final MediaType jpegMediaType = MediaType.parse("image/jpeg");
    protected OkHttpClient httpClient;

    public WingService(OkHttpClient httpClient)
    {
        if( httpClient == null )
        {
            throw new IllegalArgumentException("Http Client cannot be null");
        }

        this.httpClient = httpClient;


    }



    /**
     * Returns the token's claims, or null when the parser throws one of the three caught
     * exceptions; other runtime exceptions propagate. The parser checks the exp claim, so an
     * already expired token lands in the ExpiredJwtException branch and yields null. A token with
     * fewer than two dot-separated parts makes the split throw ArrayIndexOutOfBoundsException.
     */
    private Claims parseClaims(String token)
    {
        // Keep only header and payload so the claims are read without the signing key
        String base = token.split("\\.")[0] + "." + token.split("\\.")[1] + ".";
        // For aaa.bbb.ccc the parser gets aaa.bbb., an unsigned token with an empty signature,
        // which a parser with no key accepts.
        DefaultJwtParser parser = new DefaultJwtParser();
        try
        {
            return (Claims)parser.parse(base).getBody();
        }
        catch(ExpiredJwtException e)
        {
            e.printStackTrace();
        }
        catch(MalformedJwtException e)
        {
            e.printStackTrace();
        }
        catch(SignatureException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The path is appended to getBaseUrl() with no separator, so it must fit how the base URL
     * ends. HttpUrl.parse returns null for an unparseable result, which makes newBuilder throw
     * NullPointerException.
     */
    protected Request.Builder newRequestBuilder(String url, Map<String,Object> params, Map<String, String> headers)
    {
        HttpUrl.Builder b = HttpUrl.parse(getBaseUrl() + url).newBuilder();

        if(params != null)
        {
            for( String k : params.keySet() )
            {
                // String.valueOf turns a null value into the text null; addQueryParameter
                // percent-encodes keys and values.
                b.addQueryParameter(k, String.valueOf(params.get(k)));
            }
        }

        Request.Builder rb = new Request.Builder().url(b.build());

        if(headers != null)
        {
            for( Map.Entry<String, String> entry : headers.entrySet() )
            {
                rb.header(entry.getKey(), entry.getValue());
            }
        }

        return rb;
    }



    protected Request.Builder newRequestBuilder(String url)
    {
        return newRequestBuilder(url, null);
    }

    protected Request.Builder newRequestBuilder(String url, Map<String,Object> params)
    {
        return newRequestBuilder(url, params, null);
    }

    protected <V> PageIterator<V> newPageIterator()
    {
        return new PageIterator<V>();
    }

    /**
     * Null both when parsing fails and when the token has no exp claim; callers cannot tell these
     * apart.
     */
    public Date getTokenExpiration(String token)
    {
        Claims c = parseClaims(token);
        if(c != null) {
            return c.getExpiration();
        }
        return null;
    }

    /**
     * Only checks that an account is stored, not whether its token is still valid.
     */
    public static boolean isLoggedIn()
    {
        return AccountUtils.hasAccount();
    }

    protected OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Read on every request build, so a changed UrlProvider value applies to the next request.
     */
    private String getBaseUrl() {
        return UrlProvider.getInstance().getUrl();
    }


}
