package com.torlaria.platform.android;

import java.util.Locale;

/**
 * General SDK strings (progress, errors, the update dialog), keyed by TorlaRia.getLang() like
 * SwiftLang. The base class is English; each nested Lang class overrides all of them. No string
 * may contain a double quote: networkError is pasted into JSON text.
 */
public class BeldelinLang {
	/** language code this instance was built for */
	String lang = "en";

	/**
	 * One cached instance is kept and rebuilt only when the language code changes.
	 */
	private static BeldelinLang instance;

	public static BeldelinLang getInstance() {
		// Locale.US keeps the match the same on every device. Under Turkish rules "ID" would lower
		// to a dotless i and miss LangID.
		String lang = TorlaRia.getLang().toLowerCase(Locale.US);
		// The cache key is the code as given, so alternating "cn" and "zh-cn" builds a new LangCN
		// each time.
		if (instance != null && instance.lang.equals(lang)) {
			return instance;
		}
		// The short codes and the ISO codes map to one class: "kr"/"ko", "jp"/"ja", "vn"/"vi".
		// Region suffixes are matched only for Chinese, so "pt-br" or "es-mx" fall through to
		// English.
		if ("cn".equals(lang) || "zh-cn".equals(lang)) {
			instance = new LangCN();
		} else if ("tw".equals(lang) || "zh-tw".equals(lang)) {
			instance = new LangTW();
		} else if ("kr".equals(lang) || "ko".equals(lang)) {
			instance = new LangKR();
		} else if ("jp".equals(lang) || "ja".equals(lang)) {
			instance = new LangJP();
		} else if ("vn".equals(lang) || "vi".equals(lang)) {
			instance = new LangVN();
		} else if ("th".equals(lang)) {
			instance = new LangTH();
		} else if ("id".equals(lang)) {
			instance = new LangID();
		} else if ("de".equals(lang)) {
			instance = new LangDE();
		} else if ("fr".equals(lang)) {
			instance = new LangFR();
		} else if ("it".equals(lang)) {
			instance = new LangIT();
		} else if ("ru".equals(lang)) {
			instance = new LangRU();
		} else if ("tr".equals(lang)) {
			instance = new LangTR();
		} else if ("pt".equals(lang)) {
			instance = new LangPT();
		} else if ("ar".equals(lang)) {
			instance = new LangAR();
		} else if ("nl".equals(lang)) {
			instance = new LangNL();
		} else if ("es".equals(lang)) {
			instance = new LangES();
		} else if ("pl".equals(lang)) {
			instance = new LangPL();
		} else {
			// An unknown or empty code gets the English base class.
			instance = new BeldelinLang();
		}
		// The code is stamped after construction because it is the cache key. For the English
		// fallback it is the code asked for, such as "xx", not "en".
		instance.lang = lang;
		return instance;
	}

	public String loading() {
		return "Loading...";
	}

	public String notSupport() {
		return "This feature is not supported";
	}

	/**
	 * Keep this free of backslashes as well, since a backslash also changes JSON text.
	 */
	public String networkError() {
		return "Network error, please try again";
	}

	public String versinUpdateNote() {
		return "New version available";
	}

	public String exit() {
		return "Exit";
	}

	public String cancel() {
		return "Cancel";
	}

	public String update() {
		return "Update";
	}

	public String updateCancel() {
		return "Update cancelled";
	}

	/**
	 * A method added to the base class shows its English text in every language until each
	 * subclass overrides it.
	 */
	static class LangCN extends BeldelinLang {
		@Override public String loading() { return "加载中..."; }
		@Override public String notSupport() { return "不支持此功能"; }
		@Override public String networkError() { return "网络异常，请重试"; }
		@Override public String versinUpdateNote() { return "版本更新提示"; }
		@Override public String exit() { return "退出"; }
		@Override public String cancel() { return "取消"; }
		@Override public String update() { return "更新"; }
		@Override public String updateCancel() { return "已取消更新"; }
	}

	/**
	 * The update note, exit, cancel and update are the same as in LangCN.
	 */
	static class LangTW extends BeldelinLang {
		@Override public String loading() { return "載入中..."; }
		@Override public String notSupport() { return "不支援此功能"; }
		@Override public String networkError() { return "網路異常，請重試"; }
		@Override public String versinUpdateNote() { return "版本更新提示"; }
		@Override public String exit() { return "退出"; }
		@Override public String cancel() { return "取消"; }
		@Override public String update() { return "更新"; }
		@Override public String updateCancel() { return "已取消更新"; }
	}

	static class LangKR extends BeldelinLang {
		@Override public String loading() { return "로딩 중..."; }
		@Override public String notSupport() { return "지원되지 않는 기능입니다"; }
		@Override public String networkError() { return "네트워크 오류입니다. 다시 시도해 주세요"; }
		@Override public String versinUpdateNote() { return "새 버전 안내"; }
		@Override public String exit() { return "종료"; }
		@Override public String cancel() { return "취소"; }
		@Override public String update() { return "업데이트"; }
		@Override public String updateCancel() { return "업데이트가 취소되었습니다"; }
	}

	static class LangJP extends BeldelinLang {
		@Override public String loading() { return "読み込み中..."; }
		@Override public String notSupport() { return "この機能はサポートされていません"; }
		@Override public String networkError() { return "ネットワークエラーです。もう一度お試しください"; }
		@Override public String versinUpdateNote() { return "バージョン更新のお知らせ"; }
		@Override public String exit() { return "終了"; }
		@Override public String cancel() { return "キャンセル"; }
		@Override public String update() { return "更新"; }
		@Override public String updateCancel() { return "更新がキャンセルされました"; }
	}

	static class LangVN extends BeldelinLang {
		@Override public String loading() { return "Đang tải..."; }
		@Override public String notSupport() { return "Không hỗ trợ chức năng này"; }
		@Override public String networkError() { return "Lỗi mạng, vui lòng thử lại"; }
		@Override public String versinUpdateNote() { return "Có phiên bản mới"; }
		@Override public String exit() { return "Thoát"; }
		@Override public String cancel() { return "Hủy"; }
		@Override public String update() { return "Cập nhật"; }
		@Override public String updateCancel() { return "Đã hủy cập nhật"; }
	}

	static class LangTH extends BeldelinLang {
		@Override public String loading() { return "กำลังโหลด..."; }
		@Override public String notSupport() { return "ไม่รองรับฟังก์ชันนี้"; }
		@Override public String networkError() { return "เครือข่ายขัดข้อง กรุณาลองใหม่"; }
		@Override public String versinUpdateNote() { return "มีเวอร์ชันใหม่"; }
		@Override public String exit() { return "ออก"; }
		@Override public String cancel() { return "ยกเลิก"; }
		@Override public String update() { return "อัปเดต"; }
		@Override public String updateCancel() { return "ยกเลิกการอัปเดตแล้ว"; }
	}

	static class LangID extends BeldelinLang {
		@Override public String loading() { return "Memuat..."; }
		@Override public String notSupport() { return "Fitur ini tidak didukung"; }
		@Override public String networkError() { return "Kesalahan jaringan, silakan coba lagi"; }
		@Override public String versinUpdateNote() { return "Versi baru tersedia"; }
		@Override public String exit() { return "Keluar"; }
		@Override public String cancel() { return "Batal"; }
		@Override public String update() { return "Perbarui"; }
		@Override public String updateCancel() { return "Pembaruan dibatalkan"; }
	}

	static class LangDE extends BeldelinLang {
		@Override public String loading() { return "Wird geladen..."; }
		@Override public String notSupport() { return "Diese Funktion wird nicht unterstützt"; }
		@Override public String networkError() { return "Netzwerkfehler, bitte erneut versuchen"; }
		@Override public String versinUpdateNote() { return "Neue Version verfügbar"; }
		@Override public String exit() { return "Beenden"; }
		@Override public String cancel() { return "Abbrechen"; }
		@Override public String update() { return "Aktualisieren"; }
		@Override public String updateCancel() { return "Aktualisierung abgebrochen"; }
	}

	static class LangFR extends BeldelinLang {
		@Override public String loading() { return "Chargement..."; }
		/**
		 * The apostrophe is allowed. Only the double quote is barred.
		 */
		@Override public String notSupport() { return "Cette fonction n'est pas prise en charge"; }
		@Override public String networkError() { return "Erreur réseau, veuillez réessayer"; }
		@Override public String versinUpdateNote() { return "Nouvelle version disponible"; }
		@Override public String exit() { return "Quitter"; }
		@Override public String cancel() { return "Annuler"; }
		@Override public String update() { return "Mettre à jour"; }
		@Override public String updateCancel() { return "Mise à jour annulée"; }
	}

	static class LangIT extends BeldelinLang {
		@Override public String loading() { return "Caricamento..."; }
		@Override public String notSupport() { return "Funzione non supportata"; }
		@Override public String networkError() { return "Errore di rete, riprova"; }
		@Override public String versinUpdateNote() { return "Nuova versione disponibile"; }
		@Override public String exit() { return "Esci"; }
		@Override public String cancel() { return "Annulla"; }
		@Override public String update() { return "Aggiorna"; }
		@Override public String updateCancel() { return "Aggiornamento annullato"; }
	}

	static class LangRU extends BeldelinLang {
		@Override public String loading() { return "Загрузка..."; }
		@Override public String notSupport() { return "Эта функция не поддерживается"; }
		@Override public String networkError() { return "Ошибка сети, попробуйте ещё раз"; }
		@Override public String versinUpdateNote() { return "Доступна новая версия"; }
		@Override public String exit() { return "Выход"; }
		@Override public String cancel() { return "Отмена"; }
		@Override public String update() { return "Обновить"; }
		@Override public String updateCancel() { return "Обновление отменено"; }
	}

	static class LangTR extends BeldelinLang {
		@Override public String loading() { return "Yükleniyor..."; }
		@Override public String notSupport() { return "Bu özellik desteklenmiyor"; }
		@Override public String networkError() { return "Ağ hatası, lütfen tekrar deneyin"; }
		@Override public String versinUpdateNote() { return "Yeni sürüm mevcut"; }
		@Override public String exit() { return "Çıkış"; }
		@Override public String cancel() { return "İptal"; }
		@Override public String update() { return "Güncelle"; }
		@Override public String updateCancel() { return "Güncelleme iptal edildi"; }
	}

	static class LangPT extends BeldelinLang {
		@Override public String loading() { return "Carregando..."; }
		@Override public String notSupport() { return "Este recurso não é suportado"; }
		@Override public String networkError() { return "Erro de rede, tente novamente"; }
		@Override public String versinUpdateNote() { return "Nova versão disponível"; }
		@Override public String exit() { return "Sair"; }
		@Override public String cancel() { return "Cancelar"; }
		@Override public String update() { return "Atualizar"; }
		@Override public String updateCancel() { return "Atualização cancelada"; }
	}

	static class LangAR extends BeldelinLang {
		@Override public String loading() { return "جارٍ التحميل..."; }
		@Override public String notSupport() { return "هذه الميزة غير مدعومة"; }
		@Override public String networkError() { return "خطأ في الشبكة، يرجى المحاولة مرة أخرى"; }
		@Override public String versinUpdateNote() { return "يتوفر إصدار جديد"; }
		@Override public String exit() { return "خروج"; }
		@Override public String cancel() { return "إلغاء"; }
		@Override public String update() { return "تحديث"; }
		@Override public String updateCancel() { return "تم إلغاء التحديث"; }
	}

	static class LangNL extends BeldelinLang {
		@Override public String loading() { return "Laden..."; }
		@Override public String notSupport() { return "Deze functie wordt niet ondersteund"; }
		@Override public String networkError() { return "Netwerkfout, probeer het opnieuw"; }
		@Override public String versinUpdateNote() { return "Nieuwe versie beschikbaar"; }
		@Override public String exit() { return "Afsluiten"; }
		@Override public String cancel() { return "Annuleren"; }
		@Override public String update() { return "Bijwerken"; }
		@Override public String updateCancel() { return "Bijwerken geannuleerd"; }
	}

	static class LangES extends BeldelinLang {
		@Override public String loading() { return "Cargando..."; }
		@Override public String notSupport() { return "Esta función no es compatible"; }
		@Override public String networkError() { return "Error de red, inténtalo de nuevo"; }
		@Override public String versinUpdateNote() { return "Nueva versión disponible"; }
		@Override public String exit() { return "Salir"; }
		@Override public String cancel() { return "Cancelar"; }
		@Override public String update() { return "Actualizar"; }
		@Override public String updateCancel() { return "Actualización cancelada"; }
	}

	static class LangPL extends BeldelinLang {
		@Override public String loading() { return "Ładowanie..."; }
		@Override public String notSupport() { return "Ta funkcja nie jest obsługiwana"; }
		@Override public String networkError() { return "Błąd sieci, spróbuj ponownie"; }
		@Override public String versinUpdateNote() { return "Dostępna nowa wersja"; }
		@Override public String exit() { return "Wyjdź"; }
		@Override public String cancel() { return "Anuluj"; }
		@Override public String update() { return "Aktualizuj"; }
		@Override public String updateCancel() { return "Aktualizacja anulowana"; }
	}
}
