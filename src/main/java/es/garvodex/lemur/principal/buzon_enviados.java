/*
 * Lists the reports sent from this device, fetched from a web service keyed by the device's
 * ANDROID_ID and the municipality code, and opens a tapped report in buzon_enviado. onCreate
 * builds the request URL. Every onResume starts a fresh LoadComments task, so the list reloads
 * each time the screen returns to the foreground. The task's worker step fills mCommentList
 * through updateJSONdata, and its UI step binds that list with updateList. The remaining public
 * methods are click handlers that open other screens or rate or share the app, each first calling
 * vibrar.
 */
package es.garvodex.lemur.principal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import es.garvodex.lemur.informa.R;
import es.garvodex.lemur.ui.settings.GarvodexPreferencesActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class buzon_enviados extends ListActivity implements AdapterView.OnItemClickListener {

	public String idioma_activity;
	public int pagina;
	public int pag;
	public String usuario_pasado, orderby_aux;
	public Bitmap bitmap;
	public String busqueda,busqueda_aux,mibusqueda_aux, semaforo,categoria,categoria_aux,general,miseccion,numero_relatos;
	public int pag2,numero_paginas;
	public String leidos,pagina_actual, seccion_titulo,seccion_titulo_dialog;
	public String contador,ANDROID_ID;
	public SlidingMenu menu;
	public String miguel;
	private Context context;
	// Progress dialog shown after the share chooser opens; it is kept in this field so onResume
	// can dismiss it when the user comes back.
	private ProgressDialog dialogo_compartir;

	public String seccion;
	protected TextView titulo;
	protected TextView bando;
	protected TextView cate;
	protected TextView cont;
	public EditText edit_busqueda;
	protected ImageView miimagen;
	protected TextView descripcion;
	public TextView pagina_t;
	// url to get all posts list
	private static String READ_COMMENTS_URL = "";

	// JSON Node names
	private static final String TAG_POSTS = "posts";
	private static final String TAG_POSTS2 = "posts2";
	// JSON keys read from each element of the posts array. The values of TAG_TITULO, TAG_FECHA,
	// TAG_ESTADO and TAG_FECHA_ESTADO are repeated as literals in updateList's adapter, so
	// renaming one needs both places changed.
	private static final String TAG_POST_ID = "post_id";
	private static final String TAG_TITULO = "titulo";
	private static final String TAG_FECHA = "fecha";
	private static final String TAG_FECHA_ESTADO = "fecha_estado";
	private static final String TAG_ESTADO = "estado";
	private static final String TAG_LUGAR = "lugar";
	private static final String TAG_SEGUIMIENTO = "seguimiento";
	private static final String TAG_DESCRIPCION = "descripcion";
	private static final String TAG_IMAGEN = "imagen";
	private static final String TAG_SUCCESS = "success";

	// An array of all of our comments
	private JSONArray mComments = null, mComments2 = null;


	// manages all of our comments in a list.
	private ArrayList<HashMap<String, String>> mCommentList, mCommentList2;
	private ArrayList datos;
	 private static final int CONFIGURACION = Menu.FIRST;
     private static final int ABOUT = Menu.FIRST + 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView installs the layout,
		// which is why this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buzon_enviados);
		// Creates the garvodex folder on external storage if it is missing; mkdirs also creates
		// any missing parent folders, and its result is not checked.
		String path = Environment.getExternalStorageDirectory().getPath();
		File fproveedores = new File(path + "/garvodex/");
		if (!fproveedores.exists()) {
			fproveedores.mkdirs();
		}
	    // The sliding menu is only queried, in onBackPressed.
	    menu = new SlidingMenu(this);
		getListView().setEmptyView(findViewById(R.id.emptyListView));
		TextView txt2 = (TextView) findViewById(R.id.emptyListView);
	    // ANDROID_ID and the municipality code go into the query string of the static URL that
	    // updateJSONdata requests.
	    this.ANDROID_ID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
	    // onResume, which starts the load, always runs after onCreate, so this URL is set before
	    // the first request is made.
	    READ_COMMENTS_URL = "http://www.avisos-municipio.example/webservice/buzon_enviados.php?android_id="+this.ANDROID_ID+"&cod_municipio="+getString(R.string.cod_municipio)+"";
	}
	// Back asks for confirmation before finishing. While the sliding menu is showing it does
	// nothing, and because super is never called, the default back handling never runs.
	public void onBackPressed( ){
		if(!menu.isMenuShowing()){
	     new AlertDialog.Builder(this)
	     .setIcon(R.drawable.ic_launcher)
	     .setTitle("Salir")
	     .setMessage("¿Está seguro de que desea salir?")
	     .setNegativeButton(android.R.string.cancel, null)
	     .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	            	  buzon_enviados.this.finish();
	              }
	          })
	          .show();
	    }
	}

	@Override
	protected void onResume() {
		// A new LoadComments is created on each resume, since an AsyncTask instance can be
		// executed only once.
		super.onResume();

		// Loading Posts In Background Thread
		new LoadComments().execute();
		// Al volver de compartir se quita el aviso de "Preparando para compartir".
		if (dialogo_compartir != null) dialogo_compartir.dismiss();

	}
	// Shows a progress dialog, fetches on a worker thread, then fills the list on the UI thread.
	public class LoadComments extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Each task owns its dialog, so overlapping loads each dismiss only their own.
		 */
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog before loading posts
			pDialog = new ProgressDialog(buzon_enviados.this);
			pDialog.setMessage("Cargando...");
			pDialog.setIndeterminate(false);
			// Cancelable means the user can close the dialog with back, but the load itself keeps
			// running.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * getting All Comments from url
		 */
		@Override
		protected Boolean doInBackground(Void... arg0) {
				
          		// Network access has to stay off the main thread; updateJSONdata blocks until the
          		// response has been parsed.
          		updateJSONdata();
				
					
			// The result is always null, and onPostExecute does not use it.
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog and
		 * show the data in UI
		 * **/
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Dismiss this load's progress dialog after getting all posts, unless the screen is gone with it
			if (!isDestroyed()) pDialog.dismiss();
			// Updating UI
			updateList();			
		}

	}

	// Rebuilds mCommentList from scratch on every call, one map of eight string fields per element
	// of the posts array. If any element lacks a key, getString throws JSONException, and the list
	// keeps only the elements parsed before it.
	public void updateJSONdata() {
		
		// Instantiate the arraylist to contain all the JSON data.
		// we are going to use a bunch of key-value pairs, referring
		// to the json element name, and the content.

		mCommentList = new ArrayList<HashMap<String, String>>();

		// bring up the server response and read it into a JSONObject
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(READ_COMMENTS_URL);

		// Now perform a loop on the JSON array that was given to us,
		// and fill the ArrayList.
		try {
			mComments = json.getJSONArray(TAG_POSTS);
			for (int i = 0; i < mComments.length(); i++) {
				JSONObject c = mComments.getJSONObject(i);

				// Store each JSON element in the variable
				String titulo = c.getString(TAG_TITULO);
				String fecha = c.getString(TAG_FECHA);
				String fecha_estado = c.getString(TAG_FECHA_ESTADO);
				String estado = c.getString(TAG_ESTADO);
				String lugar = c.getString(TAG_LUGAR);
				String seguimiento = c.getString(TAG_SEGUIMIENTO);
				String descripcion = c.getString(TAG_DESCRIPCION);
				String imagen = c.getString(TAG_IMAGEN);

				HashMap<String, String> map = new HashMap<String, String>();

				map.put(TAG_TITULO, titulo);
				map.put(TAG_FECHA, fecha);
				map.put(TAG_FECHA_ESTADO, fecha_estado);
				map.put(TAG_ESTADO, estado);
				map.put(TAG_LUGAR, lugar);
				map.put(TAG_SEGUIMIENTO, seguimiento);
				map.put(TAG_DESCRIPCION, descripcion);
				map.put(TAG_IMAGEN, imagen);

				mCommentList.add(map);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
			    
	}

	// Binds mCommentList to single_post_enviados rows, copying each listed key into the view id at
	// the same position in the second array, and installs the tap handler. It must run on the UI
	// thread, which is why onPostExecute calls it.
	private void updateList() {
		ListAdapter adapter = new SimpleAdapter(this, mCommentList,
		        R.layout.single_post_enviados, new String[] { "titulo", "fecha", "estado", "fecha_estado" },
				new int[] {android.support.v4.R.id.title, R.id.fecha, R.id.estado,R.id.fecha_estado });
	
		setListAdapter(adapter);

		// Select single item from Listview
		ListView lv = getListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			  
		    @Override
		    public void onItemClick(AdapterView<?> parentView,
		            View childView, int position, long id) {
		    	titulo = (TextView) findViewById(android.support.v4.R.id.title);
				
				// position indexes the same list the adapter was built from, so it selects the
				// tapped row's data.
				HashMap<String, String> map = mCommentList.get(position);
				
				// Creating new intent for buzon_enviado
				Intent in = new Intent(buzon_enviados.this, buzon_enviado.class);
				

				// Passing Json nodes to buzon_enviado by intent
				in.putExtra("param_bando",map.get(TAG_DESCRIPCION));
				// The description travels under param_bando, and the image, place, status,
				// follow-up, title and date go along under their own param_ keys.
				in.putExtra("param_imagen",map.get(TAG_IMAGEN));
				in.putExtra("param_lugar",map.get(TAG_LUGAR));
				in.putExtra("param_estado",map.get(TAG_ESTADO));
				in.putExtra("param_seguimiento",map.get(TAG_SEGUIMIENTO));
				in.putExtra("param_titulo",map.get(TAG_TITULO));
				in.putExtra("param_fecha",map.get(TAG_FECHA));
				startActivity(in);
		        
		}}
		);
	}

	private void updateList2() throws JSONException {

		FrameLayout capa1 = (FrameLayout)findViewById(R.id.cultura);
  
		for (int i = 0; i < mComments2.length(); i++) {

			HashMap<String, String> map = mCommentList2.get(i);
			String c = mComments2.getString(i);

			capa1.setVisibility(View.GONE);
			Toast.makeText(getBaseContext(), "JUAN: "+miguel,
					100000000).show();
			
			
		} 
		
	}
	// Restarts the screen ordered by id: relaunches the current intent with the orderby extra
	// added, then finishes this instance.
	private void ultimos() {
		startActivity(getIntent().putExtra("orderby","id"));
		finish();
	}

	
	// Function to get image from URL
		public Bitmap getBitmapFromURL(String src) {
			// Blocking download and decode, so it must be called off the main thread, where
			// Android rejects network use. Any exception yields null, and decodeStream also
			// returns null for data it cannot decode.
			try {
				URL url = new URL(src);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				input.close();
				connection.disconnect();
				return myBitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	public void sliding(View view) {
		// Only sets the semaforo flag to "abierto".
		semaforo="abierto";
	}
	public void atras(View view) {
		finish();
	}
	// With CLEAR_TOP, an existing categorias_a_recibir in the task is brought forward and the
	// screens above it are closed.
	public void categorias(View view) {
		vibrar();
		Intent i = new Intent(this, categorias_a_recibir.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	// Relaunches this screen for page 1 of the Enviados section with an empty search, then
	// finishes the current instance so that only one stays open.
	public void todos(View view) {
		vibrar();
		Intent i = new Intent(this, buzon_enviados.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 i.putExtra("pag", 1);
		 i.putExtra("seccion", "Enviados");
		 i.putExtra("busqueda", "");
		startActivity(i);
		finish();
	}
	public void preferencias(View view) {
		vibrar();
		Intent i = new Intent(this, GarvodexPreferencesActivity.class);
		startActivity(i);
	}
	public void telefonos(View view) {
		vibrar();
		Intent i = new Intent(this, telefonos.class);
		startActivity(i);
	}
	public void informacion(View view) {
		vibrar();
		Intent i = new Intent(this, informacion.class);
		startActivity(i);
	}
	public void about(View view) {
		vibrar();
		Intent i = new Intent(this, about.class);
		startActivity(i);
	}
	public void nuevo_bando(View view) {
		vibrar();
		Intent i = new Intent(this, condiciones_servicio.class);
		startActivity(i);
	}
	public void buzon(View view) {
		vibrar();
		Intent i = new Intent(this, buzon_intro.class);
		startActivity(i);
	}
	public void agenda(View view) {
		vibrar();
		Intent i = new Intent(this, descubre.class);
		startActivity(i);
	}
	// Opens the app's store page; the package name in the address is built from the municipality
	// code.
	public void valorar(View view) {
		vibrar();
		String var = "https://play.google.com/store/apps/details?id=es.garvodex."+getString(R.string.cod_municipio)+".informa";
		Intent intentad = new Intent(Intent.ACTION_VIEW);
		intentad.setData(Uri.parse(var));
		startActivity(intentad);
	}
	// Shares a plain-text invitation through a chooser, then shows a progress dialog that stays up
	// while the chooser is in front; onResume dismisses it on return.
	public void compartir(View view) {
		vibrar();
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Descarga gratis desde Google Play la APP: "+getString(R.string.app_name)+". Toda la información municipal en la palma de tu mano. También vía web: www.avisos-municipio.example/"+getString(R.string.cod_municipio)+"";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Comparte "+getString(R.string.app_name)));
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage("Preparando para compartir");
		progress.setIndeterminate(false);
		progress.setCancelable(true);
		progress.show();
		dialogo_compartir = progress;
	}
	// Row taps are handled by the listener that updateList sets on the list view, not by this
	// method.
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
	public void vibrar(){
	}
}
