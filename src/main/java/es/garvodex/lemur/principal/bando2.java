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

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import es.garvodex.lemur.device.GarvodexVibrator;
import es.garvodex.lemur.device.EncodingHelper;
import es.garvodex.lemur.device.ShareUtils;
import es.garvodex.lemur.informa.R;
import es.garvodex.lemur.ui.InnerAppCompatActivity;

import java.io.UnsupportedEncodingException;

/**
 * Detail screen for one notice: shows its text, date and section, and previews any attachment on
 * the pregonero.example archive in a WebView.
 */
public class bando2 extends InnerAppCompatActivity {
	public String inicio_text,final_text_JPG,final_text_png,final_text_jpg,final_text_PNG,resultado_url,final_text_jpeg,final_text_JPEG,final_text_PDF,final_text_pdf,final_text_gif,final_text_GIF,final_text_DOC,final_text_doc,final_text_DOCX,final_text_docx,final_text_XLS,final_text_xls,final_text_xlsx,final_text_XLSX;
	public String bando,titulo,seccion,fecha,url_imagen;
	private FloatingActionsMenu floatingActionsMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bando2);


		floatingActionsMenu=(FloatingActionsMenu) findViewById(R.id.menu_fab);

		if(modulos.social_btn.equals("si")){
			floatingActionsMenu.setVisibility(View.VISIBLE);
		}else{
			floatingActionsMenu.setVisibility(View.GONE);
		}

		TextView bando2=(TextView) findViewById(R.id.bando);
		TextView titulo_txt=(TextView) findViewById(android.support.v4.R.id.title);
		TextView seccion_txt=(TextView) findViewById(R.id.seccion);
		TextView fecha_txt=(TextView) findViewById(R.id.fecha);
		Bundle objetoBundle = this.getIntent().getExtras();

		final WebView eWebView = (WebView) findViewById(R.id.webView);
		final WebView eWebView2 = (WebView) findViewById(R.id.webView2);

		// The launching intent must carry these extras, and bando must not be null, since every
		// later step calls indexOf on it.
		bando=objetoBundle.getString("param_bando");
		titulo=objetoBundle.getString("param_titulo");
		seccion=objetoBundle.getString("param_seccion");
		fecha=objetoBundle.getString("param_fecha");

		// This is a loose HTML test: one '<' and one '>' anywhere, in any order, send the text
		// through Html.fromHtml. These two positions are taken from the unmodified text and are
		// reused after the attachment line is stripped.
		int position_ini = bando.indexOf("<");
		int position_fin = bando.indexOf(">");
		if (position_ini == -1 || position_fin == -1){
			//No hay html
			bando2.setText(bando);
		}else{
			//Es un html
			bando2.setText(Html.fromHtml(bando));
		}
		initToolbar(titulo);
		seccion_txt.setText(seccion);
		fecha_txt.setText(fecha);





		//SETEAMOS EL INICIO DE LO QUE QUEREMOS BUSCAR
		inicio_text="http://www.pregonero.example/archivos/";
		//SETEAMOS EL FINAL, ASI QUEDARÁ INICIO-RESULTADO-FINAL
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


		//PRIMERO DESCUBRIMOS DONDE ESTÁN LAS POS. DE NUESTRAS CADENAS..

		// Only an extension after the first archive prefix counts. The URL runs from the nearest
		// prefix before that extension to the extension's end (see adjuntos.url).
		if(bando.indexOf(inicio_text) > -1 && (bando.lastIndexOf(final_text_jpg) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_png) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_PNG) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_JPG) > bando.indexOf(inicio_text)
				|| bando.lastIndexOf(final_text_gif) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_GIF) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_jpeg) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_JPEG) > bando.indexOf(inicio_text)))
		{
			// A later check only overwrites resultado_url with an extension that starts before the
			// URL found so far ends, so the first extension in the text wins.
			if (bando.indexOf(final_text_jpg) > -1){
				resultado_url=adjuntos.url(bando, inicio_text, final_text_jpg, resultado_url);
			}
			if (bando.indexOf(final_text_png) > -1){
				resultado_url=adjuntos.url(bando, inicio_text, final_text_png, resultado_url);
			}
			if (bando.indexOf(final_text_JPG) > -1){
				resultado_url=adjuntos.url(bando, inicio_text, final_text_JPG, resultado_url);
			}
			if (bando.indexOf(final_text_PNG) > -1){
				resultado_url=adjuntos.url(bando, inicio_text, final_text_PNG, resultado_url);
			}
			if (bando.indexOf(final_text_gif) > -1){
				resultado_url=adjuntos.url(bando, inicio_text, final_text_gif, resultado_url);
			}
			if (bando.indexOf(final_text_GIF) > -1){
				resultado_url=adjuntos.url(bando, inicio_text, final_text_GIF, resultado_url);
			}
			if (bando.indexOf(final_text_jpeg) > -1){
				resultado_url=adjuntos.url(bando, inicio_text, final_text_jpeg, resultado_url);
			}
			if (bando.indexOf(final_text_JPEG) > -1){
				resultado_url=adjuntos.url(bando, inicio_text, final_text_JPEG, resultado_url);
			}

			eWebView.setVisibility(View.VISIBLE);

					/*codificación utf8*/

			//Aqui paso el string originario a bytes UTF-8 y hago el trasbordo al nuevo String en UTF-8
			try {
				resultado_url= new String(resultado_url.getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				resultado_url=null;
			}


//Ahora cogeremos el nuevo String modificado y se lo volvemos a pasar al webView

			WebView myWebView = (WebView) findViewById(R.id.webView);
			myWebView.getSettings().setJavaScriptEnabled(true);
			// htmlEncode escapes quotes and '&', so the URL cannot close the single-quoted src and
			// href attributes.
			String urlAtributo = TextUtils.htmlEncode(resultado_url);
			myWebView.loadDataWithBaseURL(null, "<img src='http://www.pregonero.example/images/link.png'><a style='text-decoration:none; color:#088389' href='" + urlAtributo + "'> "+getString(R.string.t130)+"</a>"+"<br><br>" +"<img src='"+urlAtributo +"' width='auto' height='auto' style='border: none; max-width:100%;'/>", "text/html", "utf-8", null);

//Aqui cojo el bando original y le quito el texto que me aparezca en el cuerpo de la noticia.
			bando=new String (bando).replace("Archivo adjunto: "+resultado_url,"");
					/*AQUI COMPROBAMOS SI EL BANDO ORIGINAL LLEVA HTML*/

			if (position_ini == -1 || position_fin == -1){
				//No hay html
				bando2.setText(bando);
			}else{
				//Es un html
				bando2.setText(Html.fromHtml(bando));
			}

		}

		// This block runs independently of the image block, on the text that block may already
		// have stripped, so one notice can fill both WebViews.
		if(bando.indexOf(inicio_text) > -1 && (bando.lastIndexOf(final_text_PDF) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_pdf) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_doc) > bando.indexOf(inicio_text) ||
				bando.lastIndexOf(final_text_DOC) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_docx) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_DOCX) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_xls) > bando.indexOf(inicio_text) ||
				bando.lastIndexOf(final_text_XLS) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_xlsx) > bando.indexOf(inicio_text) || bando.lastIndexOf(final_text_XLSX) > bando.indexOf(inicio_text)) )
		{
			resultado_url = null; //la URL de la imagen no cuenta para el documento
			if (bando.indexOf(final_text_pdf) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_pdf, resultado_url);
			}
			if (bando.indexOf(final_text_PDF) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_PDF, resultado_url);
			}
			// The ".doc" check must come before ".docx", and ".xls" before ".xlsx", because the
			// short form is a prefix of the long one. The later, longer match starts at the same
			// place and then wins.
			if (bando.indexOf(final_text_doc) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_doc, resultado_url);
			}
			if (bando.indexOf(final_text_DOC) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_DOC, resultado_url);
			}
			if (bando.indexOf(final_text_docx) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_docx, resultado_url);
			}
			if (bando.indexOf(final_text_DOCX) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_DOCX, resultado_url);
			}
			if (bando.indexOf(final_text_xls) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_xls, resultado_url);
			}
			if (bando.indexOf(final_text_XLS) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_XLS, resultado_url);
			}
			if (bando.indexOf(final_text_xlsx) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_xlsx, resultado_url);
			}
			if (bando.indexOf(final_text_XLSX) > -1) {
				resultado_url = adjuntos.url(bando, inicio_text, final_text_XLSX, resultado_url);
			}


			eWebView2.setVisibility(View.VISIBLE);

					/*codificación utf8 */

			//Aqui paso el string originario al array bytes
			byte[] bytes = resultado_url.getBytes();

			//Aqui hago el trasbordo al nuevo String con la codificación correcta
			try {
				resultado_url= new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				resultado_url=null;
			}


			//Ahora cogeremos el nuevo String modificado y se lo volvemos a pasar al webView
			String urlDocumento = TextUtils.htmlEncode(resultado_url);
			// The '&' inside the iframe src is written as &amp; because it sits in an HTML
			// attribute. The attachment is shown through the Google Docs viewer.
			byte[] wbd= ("<img src='http://www.pregonero.example/images/link.png'><a style='text-decoration:none; color:#088389' href=" + "'" + urlDocumento + "'> "+getString(R.string.t131)+"</a>"+"<br><br>"+"<iframe src='http://docs.google.com/gview?embedded=true&amp;url="+urlDocumento+"' width='100%' height='100%' style='border: none;'></iframe>").getBytes();

			String stringwebdoc = null;
			try {
				stringwebdoc = new String(wbd,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			final WebView webView = (WebView) findViewById(R.id.webView2);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setAllowFileAccess(true);
			webView.setVerticalScrollBarEnabled(true);
			webView.loadDataWithBaseURL(null, stringwebdoc, "text/html", "utf-8", null);


//Aqui cojo el bando original y le quito el texto que me aparezca en el cuerpo de la noticia.
			bando=new String (bando).replace("Archivo adjunto: "+resultado_url,"");

					/*AQUI COMPROBAMOS SI EL BANDO ORIGINAL LLEVA HTML*/

			if (position_ini == -1 || position_fin == -1){
				//No hay html
				bando2.setText(bando);
			}else{
				//Es un html
				bando2.setText(Html.fromHtml(bando));
			}


			// Resetting the body text and showing the WebView can move the scroll position, so the
			// view is brought back to the top.
			final ScrollView sv = (ScrollView)findViewById(R.id.mi_scroll);
			sv.smoothScrollTo(0, 0);


		}


		// ******************** Social  ****************************



		if(modulos.social_btn.equals("si")){

			//WhatsApp

			String url="http://www.pregonero.example/comunicado.php?id="+getIntent().getStringExtra("param_id")+"&cod_municipio="+getApplicationContext().getString(R.string.cod_municipio);
			// The message is built once here, so later changes to the intent extras do not reach
			// it.
			final String message= EncodingHelper.toUtf8("Te puede interesar: "+url);
			findViewById(R.id.fabWhatsapp).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ShareUtils.shareWhatsapp(bando2.this, message, null);
					floatingActionsMenu.collapse();
				}
			});


			//Facebook

			findViewById(R.id.fabFacebook).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GarvodexVibrator.vibrate();
					ShareUtils.shareFacebook(bando2.this,"Mira este comunicado de pregonero", EncodingHelper.toUtf8(url));
					floatingActionsMenu.collapse();
				}
			});


			//Twitter

			findViewById(R.id.fabTwitter).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// This link puts the same two query parameters in the opposite order to url.
					ShareUtils.shareTwitter(bando2.this,  bando2.this.getString(R.string.app_name) + ":", "http://www.pregonero.example/comunicado.php?cod_municipio=" + getApplicationContext().getString(R.string.cod_municipio) + "&id=" + getIntent().getStringExtra("param_id"), "Pregonero", "#pregonero");
					floatingActionsMenu.collapse();
				}
			});

		}

	}	


	public void opciones(View view) {
		Intent i = new Intent(this, opciones.class);
		// CLEAR_TOP brings an existing opciones back instead of stacking a new one.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		i.putExtra("param_bando", bando);
		i.putExtra("param_titulo", titulo);
		i.putExtra("param_seccion", seccion);

		startActivity(i);
	}

	public void ver_imagen(View view){
		// resultado_url holds the last attachment URL taken in onCreate, and it stays null when
		// the notice had none.
		Uri uri = Uri.parse(resultado_url);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));	
	}

	public void atras(View view){
		finish();
	}

	public void bloquear_scroll(View view){
		Toast.makeText(getBaseContext(), "Click en webview2", Toast.LENGTH_LONG).show(); 
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open share menu and only leaves the screen when the menu is already
		// collapsed.
		if(floatingActionsMenu.isExpanded()){
			floatingActionsMenu.collapse();
		}else{
			super.onBackPressed();
		}
	}




}
