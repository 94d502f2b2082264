/*
 * Builds and shows a modal dialog that loops a bundled video above two lines of text and a row of
 * two buttons. The video is first copied from the app assets into internal storage by
 * copyVideoFromAssets, because the VideoView is given a file path. createRoundButton supplies a
 * rounded background for each button. The dialog cannot be cancelled, so the Exit button is the
 * only control here that closes it; it is wired after the dialog exists. The other button opens an
 * external link.
 */
package com.system.dp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CustomVideoDialog {

    /**
     * Creates views and calls show, so it needs a context that can host a dialog window, such as
     * an activity.
     */
    public static void showVideoDialog(Context context) {


        // Crie uma instância de VideoView
        VideoView videoView = new VideoView(context);

        // Crie uma instância de TextView para o texto de desenvolvedor
        TextView textView = new TextView(context);

        // Crie um layout para o diálogo
        LinearLayout layout = new LinearLayout(context);
        // Children stack top to bottom in the order they are added: video, title, message, then
        // the button row.
        layout.setOrientation(LinearLayout.VERTICAL);

        // Adicione o VideoView e o TextView ao layout
        layout.addView(videoView);
        layout.addView(textView);

        // Defina o raio da borda aqui
        float cornerRadius = 30;

        // Drawable com cantos arredondados (não é aplicado a nenhuma view)
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});






        String videoFileName = "SmaliHelper.mp4";

        // A copy failure is only logged. The video view then has no path, so the dialog still
        // appears with nothing playing.
        try {
            File videoFile = copyVideoFromAssets(context, videoFileName);
            videoView.setVideoPath(videoFile.getPath());
        } catch (Exception e) {
            e.printStackTrace(); // Log da exceção para depuração
        }


        videoView.requestFocus();
        // Playback can only begin after preparation, so looping is enabled and playback started in
        // this callback rather than right after the path is set.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });


        // Carregar a fonte do arquivo de fontes
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "SmaliHelperFont.ttf");
        String desenvolvedor = "FULANO-XY🇲🇿";

// Defina o texto de desenvolvedor
        textView.setText(desenvolvedor);
        textView.setPadding(32, 32, 32, 32); // Define um padding de 32px em todos os lados
        textView.setGravity(Gravity.CENTER); // Centraliza o texto no centro
        // Text size is in sp, while the padding above is in raw pixels, so the spacing does not
        // scale with screen density the way the text does.
        textView.setTextSize(28); // Defina o tamanho da fonte em sp

        // Aplicar a fonte personalizada ao TextView
        textView.setTypeface(customFont);

// Crie uma cor ARGB
        int corArgb = Color.parseColor("#FFFFFFFF");


// Defina a cor ARGB como a cor do texto
        textView.setTextColor(corArgb);

        // Crie uma instância de TextView para o texto de boas-vindas
        TextView textView2 = new TextView(context);
// Defina o texto de boas-vindas
        String boasVindas2 = "FALA COM FULANO-XY NO WHATSAPP PRA PEDIR MOD DE APLICATIVOS JOGOS VPN etc...";
        textView2.setText(boasVindas2);

        textView2.setPadding(32, 32, 32, 32); // Define um padding de 32px em todos os lados
        textView2.setGravity(Gravity.CENTER); // Centraliza o texto no centro

        // Aplicar a fonte personalizada ao TextView
        textView2.setTypeface(customFont);
// Defina o tamanho da fonte em sp
        textView2.setTextSize(18);

// Crie uma cor ARGB
        int corArgb2 = Color.parseColor("#FFE2E2E2");

// Defina a cor ARGB como a cor do texto
        textView2.setTextColor(corArgb2);

        layout.addView(textView2);

        // Crie um shape drawable para definir o background
        GradientDrawable drawable2 = new GradientDrawable();
        // Only the last setColor call takes effect, so this background is black. It is applied to
        // the outer layout just before the button row is added.
        drawable2.setShape(GradientDrawable.RECTANGLE);
        drawable2.setColor(Color.WHITE);
        drawable2.setColor(Color.parseColor("#FF000000"));

        // Crie um LinearLayout para colocar os botões lado a lado
        LinearLayout horizontalLayout = new LinearLayout(context);
        // Both buttons share one layout params object with weight 1, so they split the row width
        // equally.
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL); // Alinhe horizontalmente

        Button yourButton = new Button(context);
        yourButton.setText("WHATSAPP");
        yourButton.setPadding(32, 32, 32, 32); // Defina o padding conforme necessário
        // Defina a fonte personalizada
        yourButton.setTypeface(customFont);
        // Defina a cor do texto do botão como branco
        yourButton.setTextColor(Color.parseColor("#FFFFFFFF"));

        // Crie um drawable com os cantos arredondados
        Drawable buttonBackground = createRoundButton("#FF545454");
        // Each button gets its own drawable from createRoundButton rather than sharing one
        // instance.
        yourButton.setBackground(buttonBackground);


//Botao Abrir WhatsAPP
        // Obtenha o Layout de parâmetros para o botão
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

// Defina as margens desejadas
        params.setMargins(8, 8, 8, 8); // Margem de 8px em todas as direções

// Defina os parâmetros de layout para o botão
        yourButton.setLayoutParams(params);

        // Crie um Intent para abrir o conteúdo em um navegador da web
      yourButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        String webUrl = "https://wa.me/258000000000?text=Ol%C3%A1%20Fulano-XY%F0%9F%87%B2%F0%9F%87%BF%20gostei%20de%20Pausa%20VPN%20MOD%20%C3%A9%20um%20pouco%20lento%20mais%20obrigado%20ta%20funcionando%20consigo%20entrar%20no%20WhatsApp%20Facebook%20Telegram%20YouTube%20Sem%20MB%20obrigado%20como%20posso%20agradecer%20tens%20M-pesa%20ou%20E-mola%3F%3F";
                        // ACTION_VIEW with an https URI hands the link to whichever installed app
                        // handles it, such as a browser.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                        context.startActivity(intent);
                    }
                });



        // Adicione o botão ao layout horizontal
        horizontalLayout.addView(yourButton);









//Botao Sair
        Button yourButton2 = new Button(context);
        yourButton2.setText("Exit");
        yourButton2.setPadding(32, 32, 32, 32); // Defina o padding conforme necessário
        // Defina a fonte personalizada
        yourButton2.setTypeface(customFont);
        // Defina a cor do texto do botão como branco
        yourButton2.setTextColor(Color.parseColor("#FFFFFFFF"));

        // Crie um drawable com os cantos arredondados
        Drawable yourButtonBackground = createRoundButton("#FF545454");
        yourButton2.setBackground(yourButtonBackground);

// Defina os parâmetros de layout para o botão
        yourButton2.setLayoutParams(params);







        // Adicione o botão ao layout horizontal
        horizontalLayout.addView(yourButton2);


        // Aplica o background ao LinearLayout
        layout.setBackground(drawable2);
        layout.addView(horizontalLayout);

        // Crie um AlertDialog usando o layout
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        // With cancelable set to false, neither the back key nor a touch outside the dialog
        // dismisses it.
        builder.setCancelable(false);


        // Crie o AlertDialog
        final AlertDialog dialog = builder.create();

        // Exiba o diálogo
        dialog.show();

        // This listener is attached after create because it needs the dialog reference, which only
        // exists from this point.
        yourButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });


    }

    /**
     * Copies the named asset into the app's internal files directory on first use and returns that
     * file. If a file with that name already exists, it is returned unchanged and the asset is not
     * copied again.
     */
    private static File copyVideoFromAssets(Context context, String videoFileName) throws Exception {
        File file = new File(context.getFilesDir(), videoFileName);
        if (!file.exists()) {
            // Try-with-resources closes both streams even when a read or write throws. The
            // exception then propagates to the caller.
            try (InputStream is = context.getAssets().open(videoFileName);
                 FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // bytes actually read: 1024 for a full chunk and fewer for the last one.
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
            }
        }
        return file;
    }

    /**
     * Returns a filled rectangle in the given ARGB color with every corner rounded by 60 px.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private static Drawable createRoundButton(String color) {
        float radius = 60f;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The array holds an x and a y radius for each of the four corners, hence eight equal
        // values.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        drawable.setColor(Color.parseColor(color));

        return drawable;
    }
}
