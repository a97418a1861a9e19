/*
 * Fetches a URL over HTTP on the calling thread, reads the whole body as UTF-8 and parses it into
 * a JSONObject. Any failure, whether network or parse, is printed and yields an empty JSONObject
 * instead of an exception.
 */
package es.garvodex.lemur.principal;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Pide una url del webservice y devuelve su respuesta como JSON. Hace la peticion en el hilo que la
 * llama, asi que se usa desde doInBackground.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) {
		try {
			HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
			BufferedReader lector = new BufferedReader(new InputStreamReader(conexion.getInputStream(), "UTF-8"));
			StringBuilder respuesta = new StringBuilder();
			String linea;
			while ((linea = lector.readLine()) != null) {
				// readLine strips the line terminators, so '\n' is appended to keep the line
				// boundaries in the text handed to the parser.
				respuesta.append(linea).append('\n');
			}
			lector.close();
			return new JSONObject(respuesta.toString());
		} catch (Exception e) {
			// Sin respuesta o sin JSON queda un objeto vacio, y la lista sale vacia
			e.printStackTrace();
			return new JSONObject();
		}
	}
}
