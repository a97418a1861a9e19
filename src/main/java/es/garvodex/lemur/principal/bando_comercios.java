/*
 * Shows one notice passed in by intent: its text, section and date, plus a preview of an
 * attachment when the text holds a link under the fixed archive prefix. onCreate reads the extras
 * and sets the text, as HTML when it holds both '<' and '>'. It then runs two scans in a fixed
 * order. The first looks for an image link and shows it inline in the first WebView; the second
 * looks for a document link and shows it through an embedded external viewer in the second
 * WebView. Each scan removes its matched "Archivo adjunto: " line from the text and redraws it,
 * and resultado_url keeps the last link found for ver_imagen.
 */
package es.garvodex.lemur.principal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

public class bando_comercios extends InnerAppCompatActivity {
public String titulo,bando,seccion,fecha;
/**
 * Prefix and extension markers, assigned in onCreate; each extension appears in both cases because
 * String.indexOf and lastIndexOf match case-sensitively.
 */
public String inicio_text,final_text_jpg,final_text_png,final_text_PNG,final_text_JPG,final_text_jpeg,final_text_JPEG,final_text_gif,final_text_GIF,final_text_pdf,final_text_PDF,final_text_doc,final_text_DOC,final_text_docx,final_text_DOCX,final_text_xls,final_text_XLS,final_text_xlsx,final_text_XLSX; 
/**
 * resultado_url holds the latest attachment link extracted; the document scan overwrites the image
 * scan's value, and ver_imagen reads it.
 */
public String url_imagen,resultado_url;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_bando_comercios);

		// Esconder los fabs globales
		View fabsContainer = findViewById(R.id.bandosFabsContainer);
		fabsContainer.setVisibility(View.GONE);

		// Assumes the launching intent carries extras, and that param_bando is non-null, since its
		// indexOf is called right away.
		Bundle extras = getIntent().getExtras();
	    bando = extras.getString("param_bando");
	    titulo = extras.getString("param_titulo");
	    seccion = extras.getString("param_seccion");
	    fecha = extras.getString("param_fecha");

		initToolbar(titulo);

	    TextView bando_txt = (TextView) findViewById(R.id.bando);
	    TextView titulo_txt = (TextView) findViewById(android.support.v4.R.id.title);
	    TextView seccion_txt = (TextView) findViewById(R.id.seccion);
	    TextView fecha_txt = (TextView) findViewById(R.id.fecha);
      	final WebView mWebView=(WebView) findViewById(R.id.webView);
      	final WebView mWebView2a=(WebView) findViewById(R.id.webView2);
	    
	    // The text counts as HTML only if it contains both '<' and '>'; this test is made once on
	    // the original text and reused each time the text is redrawn after an attachment line is
	    // removed.
	    int result_html = bando.indexOf("<");
	    int result_htlm2 = bando.indexOf(">");
	    if (result_html!=-1 && result_htlm2!=-1) {
			Spanned textoCortoMultilinea = Html.fromHtml(bando);
			bando_txt.setText(textoCortoMultilinea);
	    	}
     	else {
     		bando_txt.setText(bando);
     		}
			 
			    
			seccion_txt.setText(seccion);
			fecha_txt.setText(fecha);
 
		    
    	inicio_text="http://www.avisos-municipio.example/archivos/";
    	final_text_jpg=".jpg";
    	final_text_png=".png";
    	final_text_JPG=".JPG";
    	final_text_PNG=".PNG";
    	final_text_PDF=".PDF";
      	final_text_pdf=".pdf";
      	final_text_GIF=".GIF";
      	final_text_gif=".gif";
      	final_text_JPEG=".JPEG";
      	final_text_jpeg=".jpeg";
      	final_text_DOC=".DOC";
      	final_text_doc=".doc";
      	final_text_DOCX=".DOCX";
      	final_text_docx=".docx";
      	final_text_XLS=".XLS";
      	final_text_xls=".xls";
      	final_text_XLSX=".XLSX";
      	final_text_xlsx=".xlsx";

      	// True when the prefix occurs and the last occurrence of some image extension lies after
      	// the prefix's first occurrence. Example: for "Archivo adjunto: " followed by the prefix
      	// and foto.jpg, the prefix starts at index 17 and ".jpg" comes later, so the branch runs.
      	// An extension that only appears before the prefix does not count.
      	if(bando.indexOf(inicio_text)>-1 && (bando.lastIndexOf(final_text_jpg)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_png)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_PNG)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_JPG)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_gif)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_GIF)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_jpeg)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_JPEG)>bando.indexOf(inicio_text))) {
			// Each extension found calls adjuntos.url again, passing the previous result, and its
			// return replaces resultado_url. The calls therefore run in the order jpg, png, JPG,
			// PNG, gif, GIF, jpeg, JPEG. These inner checks search the whole text, not only after
			// the prefix.
			if (bando.indexOf(final_text_jpg) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_jpg, resultado_url);
				}
			if (bando.indexOf(final_text_png) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_png, resultado_url);
				}
			if (bando.indexOf(final_text_JPG) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_JPG, resultado_url);
				}
			if (bando.indexOf(final_text_PNG) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_PNG, resultado_url);
				}
			if (bando.indexOf(final_text_gif) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_gif, resultado_url);
				}
			if (bando.indexOf(final_text_GIF) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_GIF, resultado_url);
				}
			if (bando.indexOf(final_text_jpeg) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_jpeg, resultado_url);
				}
			if (bando.indexOf(final_text_JPEG) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_JPEG, resultado_url);
				}

				mWebView.setVisibility(View.VISIBLE);
		// Round-trips the link through UTF-8 bytes and stores the decoded string back in
		// resultado_url.
		String originalString = resultado_url;
        String newString=null;

        try {
            newString = new String(originalString.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			            }
	    resultado_url=newString;
				// Looks up the same view as mWebView (R.id.webView) and enables JavaScript on it
				// before loading.
				WebView webview = (WebView) findViewById(R.id.webView);
				webview.getSettings().setJavaScriptEnabled(true);
			// HTML-escapes the link so that quotes or '&' in it cannot end the single-quoted href
			// and src attributes below.
			String urlHtml = TextUtils.htmlEncode(resultado_url);
			// Builds an inline page with a link icon, a label from R.string.t130 linking to the
			// image, and the image itself, capped at the view's width by max-width:100%. A null
			// base URL gives the page no origin of its own.
			webview.loadDataWithBaseURL(null, "<img src='http://www.avisos-municipio.example/images/link.png'><a style='text-decoration:none; color:#088389' href='"+urlHtml+"'> "+getString(R.string.t130)+"</a><br><br><img src='"+urlHtml+"' width='auto' height='auto' style='border: none; max-width:100%;'/>", "text/html", "utf-8", null);
			// Removes the exact "Archivo adjunto: " plus link line so the link is not shown twice,
			// then redraws the text with the same HTML choice as before.
			bando = new String(bando).replace("Archivo adjunto: "+resultado_url,"");
			    	if (result_html!=-1 && result_htlm2!=-1) {
					Spanned textoCortoMultilinea = Html.fromHtml(bando);
					bando_txt.setText(textoCortoMultilinea);
				    	}
			     	else {
			     		bando_txt.setText(bando);
			     		}
			}
      	// Same test as the image branch, but for document extensions. It runs on text already
      	// stripped of the image line, so a removed image link cannot match here.
      	if(bando.indexOf(inicio_text)>-1 && (bando.lastIndexOf(final_text_PDF)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_pdf)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_doc)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_DOC)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_docx)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_DOCX)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_xls)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_XLS)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_xlsx)>bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_XLSX)>bando.indexOf(inicio_text))) {
			resultado_url = null; //la URL de la imagen no cuenta para el documento
			// As in the image scan, each extension found reruns adjuntos.url with the previous
			// result, in the order pdf, PDF, doc, DOC, docx, DOCX, xls, XLS, xlsx, XLSX.
			if(bando.indexOf(final_text_pdf)>-1){
				resultado_url = adjuntos.url(bando, inicio_text, final_text_pdf, resultado_url);
				}
			if(bando.indexOf(final_text_PDF)>-1){
				resultado_url = adjuntos.url(bando, inicio_text, final_text_PDF, resultado_url);
				}
			if(bando.indexOf(final_text_doc)>-1){
				resultado_url = adjuntos.url(bando, inicio_text, final_text_doc, resultado_url);
				}
			if(bando.indexOf(final_text_DOC)>-1){
				resultado_url = adjuntos.url(bando, inicio_text, final_text_DOC, resultado_url);
				}
			if(bando.indexOf(final_text_docx)>-1){
				resultado_url = adjuntos.url(bando, inicio_text, final_text_docx, resultado_url);
				}
			if(bando.indexOf(final_text_DOCX)>-1){
				resultado_url = adjuntos.url(bando, inicio_text, final_text_DOCX, resultado_url);
				}
			if(bando.indexOf(final_text_xls)>-1){
				resultado_url = adjuntos.url(bando, inicio_text, final_text_xls, resultado_url);
				}
			if(bando.indexOf(final_text_XLS)>-1){
				resultado_url = adjuntos.url(bando, inicio_text, final_text_XLS, resultado_url);
				}
			if(bando.indexOf(final_text_xlsx)>-1){
				resultado_url = adjuntos.url(bando, inicio_text, final_text_xlsx, resultado_url);
				}
			if(bando.indexOf(final_text_XLSX)>-1){
				resultado_url = adjuntos.url(bando, inicio_text, final_text_XLSX, resultado_url);
				}	

				mWebView2a.setVisibility(View.VISIBLE);

			byte[] spn = resultado_url.getBytes();

            String newStringa=null;
            try {
                newStringa = new String(spn, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            resultado_url=newStringa;

				String urlHtml2 = TextUtils.htmlEncode(resultado_url);
				// Page for the second view: a link icon, a label from R.string.t131 linking to the
				// document, and an iframe that passes the escaped link as the url query parameter
				// of an external viewer, filling the view's width and height.
				String account = "<img src='http://www.avisos-municipio.example/images/link.png'><a style='text-decoration:none; color:#088389' href='"+urlHtml2+"'> "+getString(R.string.t131)+"</a><br><br><iframe src='http://docs.google.com/gview?embedded=true&url="+urlHtml2+"' width='100%' height='100%' style='border: none;'></iframe>";
				byte[] data = account.getBytes();

				String account_final=null;
				try {
					account_final = new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Same view as mWebView2a. JavaScript is enabled so the embedded viewer page can
				// run, and vertical scrolling is turned on for long documents.
				final WebView webview2a = (WebView) findViewById(R.id.webView2);
				webview2a.getSettings().setJavaScriptEnabled(true);
				webview2a.getSettings().setPluginState(WebSettings.PluginState.ON);
				webview2a.getSettings().setAllowFileAccess(true);
				webview2a.setVerticalScrollBarEnabled(true);
				webview2a.loadDataWithBaseURL(null, account_final, "text/html", "utf-8", null);
			// Removes the document's attachment line from the text and redraws it, as in the image
			// branch.
			bando = new String(bando).replace("Archivo adjunto: "+resultado_url,"");
			    	if (result_html!=-1 && result_htlm2!=-1) {
					Spanned textoCortoMultilinea = Html.fromHtml(bando);
					bando_txt.setText(textoCortoMultilinea);
				    	}
			     	else {
			     		bando_txt.setText(bando);
			     		}
					// Returns the outer scroll view to the top once the document view is shown and
					// the text has changed length.
					ScrollView sv= (ScrollView) findViewById(R.id.mi_scroll);
					sv.smoothScrollTo(0, 0);
			}
      	
    }

    /**
     * Opens opciones with the current text, which may already have its attachment lines removed,
     * plus the title and section; the date is not passed. CLEAR_TOP closes any screens stacked
     * above an existing opciones instance.
     */
    public void opciones(View view) {
    	Intent i = new Intent(this, opciones.class);
        i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
        		Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("param_bando", bando);
	   	i.putExtra("param_titulo", titulo);
	   	i.putExtra("param_seccion", seccion);
       startActivity(i);
    	}
    /**
     * Opens the stored link in any app that handles ACTION_VIEW. When both scans ran this is the
     * document link, because the second scan overwrites resultado_url.
     */
    public void ver_imagen(View view) {
    	Uri bandoimagen = Uri.parse(resultado_url);  
        Intent miintent = new Intent(Intent.ACTION_VIEW, bandoimagen);  
        startActivity(miintent);  
    	}
    public void atras(View view) {
    	finish();
    	}
    /**
     * Only shows a long toast; scrolling is not changed here.
     */
    public void bloquear_scroll(View view) {
    	Toast.makeText(getBaseContext(), "Click en webview2", Toast.LENGTH_LONG).show();
		
	}
}
