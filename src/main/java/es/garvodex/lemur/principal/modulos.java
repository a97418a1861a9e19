package es.garvodex.lemur.principal;

/**
 * Modulos activos en la app del municipio.
 */
public class modulos {
	//"si" muestra los botones para compartir en los bandos
	public static String social_btn = "si";
}
