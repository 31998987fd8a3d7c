/*
 * Converts HTTP bodies to and from JSON with Gson and logs each body as it passes. A read takes
 * the whole body as a string in the charset from the Content-Type header. It then parses that
 * string against the type set on the converter, or else the requested class, and parse errors
 * become HttpMessageNotReadableException. A write logs the object and leaves the encoding to the
 * parent class.
 */
package hk.com.galdelin.android.app.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import hk.com.galdelin.android.app.util.LogUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.FileCopyUtils;

public class MujiGsonHttpMessageConverter extends GsonHttpMessageConverter {
	/**
	 * Reads use this instance; writes use the one held by the parent class.
	 */
	private Gson gson;

	public MujiGsonHttpMessageConverter() {
		// Fields marked final, transient or static are left out in both directions. The builder
		// runs twice, and setGson makes the parent use the second instance, the same one kept for
		// reads.
		super(new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT,
				Modifier.STATIC).create());
		gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT,
				Modifier.STATIC).create();
		super.setGson(gson);
	}

	public MujiGsonHttpMessageConverter(boolean serializeNulls) {
		super(serializeNulls ? new GsonBuilder().serializeNulls().create() : new Gson());
		// A separate Gson with the same setting is built for reads; this is the only constructor
		// that does not call setGson.
		gson = serializeNulls ? new GsonBuilder().serializeNulls().create() : new Gson();
	}

	public MujiGsonHttpMessageConverter(Gson gson) {
		super(gson);
		super.setGson(gson);
		this.gson = gson;
	}

	@Override
	protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage)
			throws IOException, HttpMessageNotReadableException {
		String json = FileCopyUtils.copyToString(new InputStreamReader(inputMessage.getBody(),
				getCharset(inputMessage.getHeaders())));
		LogUtil.d("in =" + json);
		try {
			Type type = getType();
			if (type != null) {
				return this.gson.fromJson(json, type);
			} else {
				return this.gson.fromJson(json, clazz);
			}
		} catch (JsonSyntaxException ex) {
			LogUtil.e("JsonSyntaxException");
			throw new HttpMessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);
		} catch (JsonIOException ex) {
			LogUtil.e("JsonIOException");
			throw new HttpMessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);
		} catch (JsonParseException ex) {
			LogUtil.e("JsonParseException");
			throw new HttpMessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);
		}
	}

	@Override
	protected void writeInternal(Object o, HttpOutputMessage outputMessage) throws IOException,
			HttpMessageNotWritableException {
		LogUtil.d("out=" + o.toString());
		super.writeInternal(o, outputMessage);
	}

	private Charset getCharset(HttpHeaders headers) {
		// Example: a Content-Type of application/json with no charset parameter, or no
		// Content-Type at all, falls back to DEFAULT_CHARSET.
		if (headers == null || headers.getContentType() == null
				|| headers.getContentType().getCharSet() == null) {
			return DEFAULT_CHARSET;
		}
		return headers.getContentType().getCharSet();

	}

}
