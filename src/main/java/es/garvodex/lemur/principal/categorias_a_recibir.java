package es.garvodex.lemur.principal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingListActivity;

import es.garvodex.lemur.informa.R;
import es.garvodex.lemur.ui.settings.GarvodexPreferencesActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category list screen with a sliding side menu. It fetches the municipality's categories on every
 * resume and opens the bandos screen filtered by the tapped category.
 */
public class categorias_a_recibir extends SlidingListActivity {

    protected TextView titulo, relato, cont, cate;
	
	public String pagina_actual, usuario_pasado, array_categorias, leidos;
	public int pagina;	

	private Context context;
	
	//JSON Element ids from Json
    private static final String TAG_CATEGORIA = "categoria";
    private static final String TAG_POSTS = "posts";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_CONTADOR = "contador";
    private static final String imageUrl = "http://www.entrevistas.example/images/entrevistados/";
    private static String READ_COMMENTS_URL = "";
    private ProgressDialog dialogo_compartir;

    public SlidingMenu menu;
    
    //Set a ArrayList 
    private ArrayList<HashMap<String, String>> mCommentList;

    // JSONArray mComments 
    private JSONArray mComments = null;
    public String idioma_activity;
    private ArrayList datos;
    public Bitmap bitmap;
    protected ImageView miimagen;


	
   /** Called when the activity is first created. */
   public void onCreate(Bundle savedInstanceState) {

	    // Window features must be requested before any content view is set, so this call has to
	    // stay ahead of setContentView and setBehindContentView.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorias_a_recibir);
        setBehindContentView(R.layout.menu_lateral_principal);
        // Leaves 100 px of the main content visible when the side menu is open.
        getSlidingMenu().setBehindOffset(100);
        menu = new SlidingMenu(this);

        // The URL is a static field but is rebuilt from the cod_municipio resource in every
        // onCreate, so all instances share the last value set.
        READ_COMMENTS_URL = "http://www.avisos-municipio.example/webservice/categorias.php?cod_municipio="+getString(R.string.cod_municipio);
        FrameLayout rl =(FrameLayout)findViewById(R.id.secciones);
        rl.setBackgroundColor(getResources().getColor(R.color.gris));
        TextView act_sec =(TextView)findViewById(R.id.secciones_text);
        act_sec.setTextColor(getResources().getColor(R.color.color_garvodex));
        ImageView act_sec_img =(ImageView)findViewById(R.id.secciones_img);
        act_sec_img.setImageResource(R.drawable.secciones_seleccionado);

	    EditText search =(EditText)findViewById(R.id.search);
	    LinearLayout principal =(LinearLayout)findViewById(R.id.principal);
	    
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getBaseContext(), "Posiciónese en Todos los Bandos para realizar una búsqueda.", Toast.LENGTH_LONG).show();
				
			}
		});

  }
   
  @Override
  protected void onResume() {
      super.onResume();

      // Runs on every resume, not only the first, so returning from another screen fetches the
      // categories again and shows the loading dialog again.
      new LoadComments().execute();
      // Al volver de compartir se quita el aviso de "Preparando para compartir".
      if (dialogo_compartir != null) dialogo_compartir.dismiss();
  
 
  }
  
  public void onRestart(){
	  super.onRestart();
	  onStart();
  }

  /**
   * Runs on the background thread from doInBackground, so it must not touch views. mCommentList is
   * replaced with a new list on each call, so entries never pile up across reloads.
   */
  public void updateJSONdata() {
		
		// Instantiate the arraylist to contain all the JSON data.
		// we are going to use a bunch of key-value pairs, referring
		// to the json element name, and the content.

		mCommentList = new ArrayList<HashMap<String, String>>();
		
		JSONParser jParser = new JSONParser();

		// Fetch the categories url and get back a JSON object.
		JSONObject json = jParser.getJSONFromUrl(READ_COMMENTS_URL);

		// when parsing JSON stuff, we should probably
		// try to catch any exceptions:
		try {

				mComments = json.getJSONArray(TAG_POSTS);
			
				// Lets loop through all the posts available...
				for (int i = 0; i < mComments.length(); i++) {

						// Create a JSONObject for the post information available
						JSONObject c = mComments.getJSONObject(i);

						String categoria = c.getString(TAG_CATEGORIA);
						// Unlike mCommentList, array_categorias is only appended to and is never
						// reset here. Each category adds a quoted entry and a comma-space, so
						// "Obras" adds "Obras", with its quotes.
						array_categorias = array_categorias+"\""+categoria+"\", ";
						
						
						// Create a new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
	
						// Gets the content of each tag, as strings
						map.put(TAG_CATEGORIA, categoria);
						
	
						// Add the data to the List we created earlier..
						mCommentList.add(map);
	
						

		        }
				
				
  
	        } catch (JSONException e) {
	        	// On a malformed item the loop stops, and the list keeps the categories parsed
	        	// before it.
	        	e.printStackTrace();
	        }
    	
	}

  	/**
  	 * Called from onPostExecute on the UI thread, after updateJSONdata has filled mCommentList.
  	 */
  	private void updateList() {
	
		// For a ListActivity we need to set the List Adapter, and in order to do
		// that, we need to create a ListAdapter. This SimpleAdapter,
		// will utilize our updated Data ArrayList.

		SimpleAdapter adapter = new SimpleAdapter(this, mCommentList,
		R.layout.single_post_categoria_a_recibir, new String[] { TAG_CATEGORIA
				}, new int[] { R.id.titulo_categoria});

		setListAdapter(adapter);

		// When the user clicks a list item, open the bandos of that category
		final ListView lv = getListView();
		// Tap positions index straight into mCommentList. This holds because the adapter is built
		// from that same list in the same order.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
					titulo = (TextView) findViewById(android.support.v4.R.id.title);


					// Getting the data of the selected item
					HashMap<String, String> map = mCommentList
					.get(position);
					
					Intent i = new Intent(getApplicationContext(), bandos.class);
					// CLEAR_TOP reuses a bandos instance already in the stack and drops the
					// screens above it.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("pag", 1);//pag
					// Spaces become underscores in the section extra, so "Medio ambiente" is sent
					// as "Medio_ambiente".
					i.putExtra("seccion", map.get(TAG_CATEGORIA).replace(' ', '_'));
					i.putExtra("busqueda", "");
					startActivity(i);						
					
				}
			});

  		}

  	 /**
  	  * Blocking network call, so it must not run on the main thread. It returns null on any
  	  * exception, or when the stream cannot be decoded as an image.
  	  */
  	 public Bitmap getBitmapFromURL(String src) {
         try {
             URL url = new URL(src);
         HttpURLConnection connection = (HttpURLConnection) url
                   .openConnection();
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



	
	public void categorias (View v) {		
		// Relaunches this same screen. With CLEAR_TOP, an existing instance is brought to the
		// front instead of stacking a copy.
		Intent clase = new Intent(this, categorias_a_recibir.class);
		clase.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(clase);
	}
	
	
    public void todos (View v) {		
    	vibrar();
		Intent clase = new Intent(this, bandos.class);
		clase.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		clase.putExtra("pag", 1);
		clase.putExtra("seccion", "Todos los bandos");
		clase.putExtra("busqueda", "");
		startActivity(clase);
		this.finish();

	}
	
	public void preferencias (View v) {		
        vibrar();	
		Intent clase = new Intent(this, GarvodexPreferencesActivity.class);
		startActivity(clase);
	}
	
	public void telefonos (View v) {	
        vibrar();
    	
		Intent clase = new Intent(this, telefonos.class);
		startActivity(clase);
	}
	
	public void informacion (View v) {		
        vibrar();
    	
		Intent clase = new Intent(this, informacion.class);
		startActivity(clase);
	}	
	
	
	
	
	public void about (View v) {		
    	vibrar();	
    	
		Intent clase = new Intent(this, about.class);
		startActivity(clase);
	}
	
	public void valorar (View v) {		
        vibrar();	
		// The package name is derived from cod_municipio. A code "abc" gives the id
		// es.garvodex.abc.informa.
		String url = "https://play.google.com/store/apps/details?id=es.garvodex."+getString(R.string.cod_municipio)+".informa";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
	}
	
	
	public void compartir(View v){
		vibrar();
		Intent intent2 = new Intent();
        intent2.setAction(Intent.ACTION_SEND);
        intent2.setType("text/plain");
        intent2.putExtra(Intent.EXTRA_TEXT, "Descarga gratis desde Google Play la APP: "+ getString(R.string.app_name) + ". Toda la información municipal en la palma de tu mano. También vía web: www.avisos-municipio.example/" + getString(R.string.cod_municipio));
        startActivity(Intent.createChooser(intent2, "Comparte "+ getString(R.string.app_name)));
        
        String Message = "Preparando para compartir";
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(Message);
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.show();
        dialogo_compartir = dialog;
	}
	
	public void atras(View v){		
		finish();

	}
	
	public void sliding(View v){		
		toggle();
	}	
	
	/**
	 * Callers still invoke this, so a feedback effect can be added here without touching them.
	 */
	public void vibrar(){
		// Intentionally does nothing
	}

	
	
    //Background Async Task to Load all comment by making HTTP Request
    public class LoadComments extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each load keeps its own dialog, so onPostExecute dismisses that one even when
            // another load started meanwhile.
            pDialog = new ProgressDialog(categorias_a_recibir.this);
            pDialog.setMessage("Cargando");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            updateJSONdata();
            // The result is always null, and onPostExecute does not use it.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // dismiss the dialog after getting the updated list, unless the screen is gone with it
            if (!isDestroyed()) pDialog.dismiss();
            // updating listview
            updateList();
        }

        

		
    }
  
}
