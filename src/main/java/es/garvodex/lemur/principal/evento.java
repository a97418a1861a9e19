/*
 * Shows one event passed in through intent extras: a title, a subtitle, a section, a date line and
 * a description. The description is rendered as HTML or as plain text. onCreate scans the
 * description for an attachment URL under the events archive prefix. An image is shown in the
 * first WebView with a browser link, and a PDF, Word or Excel file is embedded in the second
 * WebView through the Google Docs viewer. Each "Archivo adjunto: <url>" line found is cut from the
 * description, which is then shown again. The trimmed description and the last URL found are kept
 * in fields for opciones and ver_imagen.
 */
package es.garvodex.lemur.principal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import es.garvodex.lemur.informa.R;
import es.garvodex.lemur.ui.InnerAppCompatActivity;

import java.io.UnsupportedEncodingException;

public class evento extends InnerAppCompatActivity {
	
	/**
	 * Filled from the extras in onCreate. bando is rewritten as attachment lines are removed, so
	 * opciones forwards the trimmed text and not the original.
	 */
	public String titulo, bando, mititulo, seccion, fecha;

	/**
	 * resultado_url ends up holding the document URL if the document branch ran, otherwise the
	 * image URL, or null when the description has no attachment.
	 */
	public String inicio_text, url_imagen, resultado_url;
	/**
	 * Upper- and lower-case variants are kept apart because indexOf and lastIndexOf are
	 * case-sensitive, so ".PDF" never matches ".pdf". They stay null until onCreate assigns them.
	 */
	public String final_text_jpg, final_text_png, final_text_PNG, final_text_JPG, final_text_PDF, final_text_pdf, final_text_GIF, final_text_gif, final_text_JPEG, final_text_jpeg, final_text_DOC, final_text_doc, final_text_DOCX, final_text_docx, final_text_XLS, final_text_xls, final_text_XLSX, final_text_xlsx; 
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.activity_evento);
	      TextView bando_content = (TextView) findViewById(R.id.bando);
	      TextView titulo_content = (TextView)findViewById(android.support.v4.R.id.title);
	      TextView mititulo_content = (TextView)findViewById(R.id.mititulo);
	      TextView seccion_content = (TextView)findViewById(R.id.seccion);
	      TextView fecha_content = (TextView)findViewById(R.id.fecha);
	      
	      		// param_descripcion and param_mes must be present, because indexOf and replace are called on them.
	      		Bundle extras = getIntent().getExtras();
		        WebView webView1=(WebView) findViewById(R.id.webView);
		        WebView webView2=(WebView) findViewById(R.id.webView2);
		        
		        View linea = findViewById(R.id.linea);
		        mititulo = extras.getString("param_mititulo");
		        titulo = extras.getString("param_titulo");
		        bando = extras.getString("param_descripcion");
		        seccion = extras.getString("param_seccion");
		        fecha = extras.getString("param_mes");
		        
		        
				// ponerle hipervinculo a los HTML		        
				int entrada_tag = bando.indexOf("<");
				int salida_tag = bando.indexOf(">");
				if((entrada_tag!=-1)&&(salida_tag!=-1)){//encuentra algun html
					bando_content.setText(Html.fromHtml(bando)); 		
				}else {
					bando_content.setText(bando);
				
				}
		        
		        // An empty description hides the separator line under it.
		        if(bando.isEmpty()){
		        	linea.setVisibility(View.GONE);
		        }
		        
		        

		        initToolbar (titulo);
			    mititulo_content.setText(mititulo);		        
			    seccion_content.setText(seccion);
			    
			    // Strips colons and the word "PARA"/"para" from the date line; for example "PARA:
			    // hoy" becomes " hoy", with the leading space kept.
			    fecha_content.setText(fecha.replace(":", "").replace("PARA", "").replace("para", ""));
			    inicio_text = "http://www.avisos-municipio.example/archivos_eventos/";
			    final_text_jpg = ".jpg";
			    final_text_png = ".png";
			    final_text_JPG = ".JPG";
			    final_text_PNG = ".PNG";
			    final_text_PDF = ".PDF";
			    final_text_pdf = ".pdf";
			    final_text_GIF = ".GIF";
			    final_text_gif = ".gif";
			    final_text_JPEG = ".JPEG";
			    final_text_jpeg = ".jpeg";
			    final_text_DOC = ".DOC";
			    final_text_doc = ".doc";
			    final_text_DOCX = ".DOCX";
			    final_text_docx = ".docx";
			    final_text_XLS = ".XLS";
			    final_text_xls = ".xls";
			    final_text_XLSX = ".XLSX";
			    final_text_xlsx = ".xlsx";
			    
			    
			    // Needs the attachment prefix plus an image extension after it.
			    if((bando.indexOf(inicio_text)>-1)&&((bando.lastIndexOf(final_text_jpg)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_png)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_PNG)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_JPG)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_gif)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_GIF)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_jpeg)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_JPEG)>bando.indexOf(inicio_text)))){
			    	// A later match only overwrites resultado_url when its extension starts before
			    	// the URL found so far ends, so the first extension after the prefix wins. The
			    	// URL starts at the nearest prefix before it (see adjuntos.url).
			    	if ((bando.indexOf(final_text_jpg)) >-1){				    		
						    // resultado_url is still null on the first call here, so the first
						    // extension found starts the search.
						    resultado_url = adjuntos.url(bando, inicio_text, final_text_jpg, resultado_url);
				    	}
			    	if ((bando.indexOf(final_text_png)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_png, resultado_url);
			    	}
			    	if ((bando.indexOf(final_text_JPG)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_JPG, resultado_url);
			    	}
			    	if ((bando.indexOf(final_text_PNG)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_PNG, resultado_url);
			    	}
			    	if ((bando.indexOf(final_text_gif)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_gif, resultado_url);
			    	}
			    	if ((bando.indexOf(final_text_GIF)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_GIF, resultado_url);
			    	}
			    	if ((bando.indexOf(final_text_jpeg)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_jpeg, resultado_url);
			    	}
			    	if ((bando.indexOf(final_text_JPEG)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_JPEG, resultado_url);
					}	
				String resultado_utf1;
				// The image WebView is only made visible inside this branch.
				webView1.setVisibility(View.VISIBLE);

				try {
					resultado_utf1 = new String(resultado_url.getBytes("UTF-8"),"UTF-8");
					resultado_url= resultado_utf1;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					resultado_url = null;
				}
					
		        /// webview para imagen	
				webView1=(WebView) findViewById(R.id.webView);
		        webView1.getSettings().setJavaScriptEnabled(true);
		        // htmlEncode escapes quotes, ampersands and angle brackets, so the URL can sit
		        // inside the single-quoted href and src attributes; an "&" in a query string
		        // becomes "&amp;".
		        String url_html = TextUtils.htmlEncode(String.valueOf(resultado_url));
		        // max-width:100% scales a wide image down to the WebView width instead of letting
		        // it scroll sideways.
		        String data="<img src='http://www.avisos-municipio.example/images/link.png'><a style='text-decoration:none; color:#088389' href='"+url_html +"'> Abrir imagen en explorador</a><br><br><img src='"+url_html+"' width='auto' height='auto' style='border: none; max-width:100%;'/>";		
		   		String mymime = "text/html";
		   		String encoding = "utf-8";
					
					// The base URL is null, so only the absolute http URLs in the markup can load.
					webView1.loadDataWithBaseURL(null, data, mymime, encoding, null);
					// Only removes the exact text "Archivo adjunto: " followed by the same URL,
					// every occurrence of it. A different label or spacing leaves the line in the
					// text.
					bando = new String(bando).replace("Archivo adjunto: "+resultado_url, "");
					
					// ponerle hipervinculo a los HTML		        
					if((entrada_tag!=-1)&&(salida_tag!=-1)){//encuentra algun html
						bando_content.setText(Html.fromHtml(bando)); 		
					}else {
						bando_content.setText(bando);
					
					}
				}
				
				// Runs on bando after the image line has been removed, so a description with both
				// an image and a document fills both WebViews.
				if((bando.indexOf(inicio_text)>-1)&&((bando.lastIndexOf(final_text_PDF)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_pdf)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_doc)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_DOC)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_docx)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_DOCX)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_xls)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_XLS)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_xlsx)>bando.indexOf(inicio_text))||(bando.lastIndexOf(final_text_XLSX)>bando.indexOf(inicio_text)))){
					resultado_url = null; //la URL de la imagen no cuenta para el documento
			    	
			    	// ".docx" and ".xlsx" contain ".doc" and ".xls", so a .docx attachment also
			    	// passes the ".doc" test and both calls run, the ".docx" one later.
			    	if ((bando.indexOf(final_text_pdf)) >-1){				    		
						    resultado_url = adjuntos.url(bando, inicio_text, final_text_pdf, resultado_url);
				    	}
			    	if ((bando.indexOf(final_text_PDF)) >-1){				    		
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_PDF, resultado_url);
			    	}
			    	if ((bando.indexOf(final_text_doc)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_doc, resultado_url);
			    	}
			    	if ((bando.indexOf(final_text_DOC)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_DOC, resultado_url);
			    	}
			    	if ((bando.indexOf(final_text_docx)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_docx, resultado_url);
			    	}
			    	if ((bando.indexOf(final_text_DOCX)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_DOCX, resultado_url);
					}

			    	if ((bando.indexOf(final_text_xls)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_xls, resultado_url);
					}	
			    	if ((bando.indexOf(final_text_XLS)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_XLS, resultado_url);
					}	
			    	if ((bando.indexOf(final_text_xlsx)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_xlsx, resultado_url);
					}	
			    	if ((bando.indexOf(final_text_XLSX)) >-1){
					    resultado_url = adjuntos.url(bando, inicio_text, final_text_XLSX, resultado_url);
					}
				// Shown only when a document extension follows the prefix.
				webView2.setVisibility(View.VISIBLE);

				byte[] bytes = resultado_url.getBytes();
				String resultado_utf2;
				try {
					resultado_utf2 = new String(bytes,"UTF-8");
					resultado_url= resultado_utf2;
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					resultado_url = null;
				}
					
		        
					String url_doc_html = TextUtils.htmlEncode(String.valueOf(resultado_url));
					// The Google Docs viewer fetches the file given in its url parameter and
					// renders it inside the iframe. This lets PDF and Office files display without
					// a local viewer app.
					String html_doc = "<img src='http://www.avisos-municipio.example/images/link.png'><a style='text-decoration:none; color:#088389' href='"+url_doc_html+"'> Visualizar el archivo completo</a><br><br><iframe src='http://docs.google.com/gview?embedded=true&url="+url_doc_html+"' width='100%' height='100%' style='border: none;'></iframe>";
					byte[] bytes2 = html_doc.getBytes();
					String resultado_utf22;
					try {
						resultado_utf22 = new String(bytes2,"UTF-8");
						html_doc= resultado_utf22;
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						html_doc = null;
					}
					
					webView2=(WebView) findViewById(R.id.webView2);			
			        webView2.getSettings().setJavaScriptEnabled(true);
			        // Enables plugins and file access for the embedded viewer page, together with
			        // the JavaScript enabled above.
			        webView2.getSettings().setPluginState(WebSettings.PluginState.ON);
			        webView2.getSettings().setAllowFileAccess(true);
			        webView2.setVerticalScrollBarEnabled(true);
			        String mymime2 = "text/html";
			   		String encoding2 = "utf-8";
					webView2.loadDataWithBaseURL(null, html_doc, mymime2, encoding2, null);
					// The same exact-match removal as in the image branch, now for the document
					// URL.
					bando = new String(bando).replace("Archivo adjunto: "+resultado_url, "");
					
					// Re-renders the trimmed text with the HTML decision taken on the original
					// description.
					if((entrada_tag!=-1)&&(salida_tag!=-1)){//encuentra algun html
						bando_content.setText(Html.fromHtml(bando)); 		
					}else {
						bando_content.setText(bando);
					
					}
					
					// The reset to the top happens only in the document branch; an image-only
					// event keeps whatever scroll position the layout gives it.
					ScrollView scrollView = (ScrollView)this.findViewById(R.id.mi_scroll);
					//scroll to the top
					scrollView.smoothScrollTo(0, 0);

				}
		      
	      
	 }
	 
	 
	/**
	 * CLEAR_TOP with NEW_TASK brings back an existing opciones screen and closes anything above
	 * it, instead of stacking a second copy.
	 */
	public void opciones(View v) {
		Intent clase = new Intent(this, opciones.class);
		clase.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		clase.putExtra("param_bando", bando);
		clase.putExtra("param_titulo", titulo);
		clase.putExtra("param_seccion", seccion);
		
		startActivity(clase);
	}
	
	/**
	 * Opens whichever URL resultado_url holds last in an app that handles ACTION_VIEW, normally a
	 * browser. After a document branch that is the document, not the image.
	 */
	public void ver_imagen(View v){
		
		Uri webpage = Uri.parse(resultado_url);
		Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);		
		startActivity(myIntent);
		
	}
	
	/**
	 * Closes this screen and returns to the one below it in the back stack.
	 */
	public  void atras(View v) {		
		finish();
	}
	
	/**
	 * Only shows a toast naming the second WebView. Nothing in this code blocks scrolling.
	 */
	public  void bloquear_scroll(View v) {	
		Toast.makeText(getBaseContext(), "Click en webview2", 1000000).show();
		
	}
	

	

}
