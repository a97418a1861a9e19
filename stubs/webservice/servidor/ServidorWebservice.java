/*
 * Stand-in for the town's webservice (http://www.avisos-municipio.example/webservice/): a small HTTP
 * server on loopback that answers categorias.php and buzon_enviados.php with {"posts":[...]} taken
 * from a data file (stubs/webservice/datos.json) by the request's cod_municipio and android_id.
 * The app keeps its URLs: the JVM's http.proxyHost/http.proxyPort send them here.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServidorWebservice {

	public static final Path DATOS = Paths.get("stubs/webservice/datos.json");

	private final HttpServer servidor;

	public ServidorWebservice(Path datos) throws Exception {
		JSONObject json = new JSONObject(new String(Files.readAllBytes(datos), StandardCharsets.UTF_8));
		JSONObject categorias = json.getJSONObject("categorias");
		JSONObject enviados = json.getJSONObject("buzon_enviados");
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/webservice/categorias.php", peticion ->
				responder(peticion, categorias.optJSONArray(parametros(peticion).get("cod_municipio"))));
		servidor.createContext("/webservice/buzon_enviados.php", peticion -> {
			Map<String, String> parametros = parametros(peticion);
			JSONObject municipio = enviados.optJSONObject(parametros.get("cod_municipio"));
			responder(peticion, municipio == null ? null : municipio.optJSONArray(parametros.get("android_id")));
		});
		servidor.start();
	}

	/** Points the JVM's HTTP requests at this server. */
	public void usarComoProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
	}

	public void parar() {
		servidor.stop(0);
	}

	private static Map<String, String> parametros(HttpExchange peticion) {
		Map<String, String> parametros = new HashMap<>();
		String consulta = peticion.getRequestURI().getRawQuery();
		for (String par : consulta == null ? new String[0] : consulta.split("&")) {
			String[] partes = par.split("=", 2);
			parametros.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
					partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
		}
		return parametros;
	}

	private static void responder(HttpExchange peticion, JSONArray posts) throws IOException {
		try {
			byte[] cuerpo = new JSONObject().put("posts", posts == null ? new JSONArray() : posts).toString()
					.getBytes(StandardCharsets.UTF_8);
			peticion.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			peticion.sendResponseHeaders(200, cuerpo.length);
			try (OutputStream salida = peticion.getResponseBody()) {
				salida.write(cuerpo);
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
	}
}
